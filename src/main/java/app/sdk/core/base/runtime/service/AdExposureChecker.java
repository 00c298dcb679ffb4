package app.sdk.core.base.runtime.service;

/** Exposure check service of the runtime holder (app.sdk.core.common.ad.AdRuntimeHolder.exposureChecker). */
public interface AdExposureChecker {
    void check();
}
