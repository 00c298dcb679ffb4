/*
 * Startup task, run on the main thread, that initializes the ConfigManager singleton with the
 * Application.
 */
package app.startup;

import android.app.Application;

import app.config.ConfigManager;

/**
 * 核心配置初始化
 */
public class CoreInitTask implements InitTask {

    @Override
    public boolean runsOnMainThread() {
        return true;
    }

    @Override
    public void init(Application application) {
        ConfigManager.getInstance().init(application);
    }
}
