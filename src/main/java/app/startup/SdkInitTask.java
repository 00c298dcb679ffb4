/*
 * Startup task, run on a background thread, that calls SdkInitializer.initialize with the
 * Application.
 */
package app.startup;

import android.app.Application;

import lib.sdk.SdkInitializer;

/**
 * SDK 初始化
 */
public class SdkInitTask implements InitTask {
    @Override
    public boolean runsOnMainThread() {
        return false;
    }

    @Override
    public void init(Application application) {
        SdkInitializer.initialize(application);
    }
}
