/*
 * Startup task, run on the main thread, that tells the PopupManager singleton to start processing.
 */
package app.startup;

import android.app.Application;

import ad.popup.schedule.PopupManager;

/**
 * 主线程需要的初始化任务
 */
public class MainThreadInitTask implements InitTask {
    @Override
    public boolean runsOnMainThread() {
        return true;
    }

    @Override
    public void init(Application app) {
        PopupManager.getInstance().startProcessing();
    }
}
