package app.cache.config;

import app.analytics3.SdkManager;
import app.device.PrefsUtils;

/** Restores the stored resource config: opens the prefs store the ad config is kept in. */
public class ResourceConfig {
    public static void restoreConfig() {
        if (SdkManager.getSdk().getApplication() != null) {
            PrefsUtils.init(SdkManager.getSdk().getApplication());
        }
    }
}
