package app.sdk.core.base.runtime.service;

/** Ad event service of the runtime holder (app.sdk.core.common.ad.AdRuntimeHolder.eventReporter). */
public interface AdEventReporter {
    void init();
}
