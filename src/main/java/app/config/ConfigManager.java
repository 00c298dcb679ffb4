package app.config;

import android.app.Application;

import ad.manager.AdConfigManager;

/** The core config: started by CoreInitTask, it loads the ad config XML files of the assets. */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        AdConfigManager.shared().loadConfigFromAssets(application);
    }
}
