package app.sdk.core.common.ad;

import android.content.Context;

import java.util.HashMap;

import app.sdk.core.base.runtime.service.AdEventReporter;
import app.sdk.core.base.runtime.service.AdExposureChecker;
import app.sdk.core.base.runtime.service.AdSdkInstance;

/** Holds the ad runtime's event tracker, when one is set; app.device.EventReporter hands events to it. */
public abstract class AdRuntimeHolder {

    public static AdRuntimeHolder instance;
    public static AdEventReporter eventReporter;
    public static AdSdkInstance sdkInstance;
    public static AdExposureChecker exposureChecker;

    public abstract void track(Context context, String event, HashMap<String, String> params);
}
