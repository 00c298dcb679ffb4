package app.sdk.core.base.runtime.service;

/** Ad SDK service of the runtime holder (app.sdk.core.common.ad.AdRuntimeHolder.sdkInstance): may refuse an ad by its price. */
public interface AdSdkInstance {
    void reset();

    boolean isReady();

    boolean isAllowed(int price);
}
