/*
 * Startup task, run on the main thread, that initializes DownloadManager2 with the Application.
 */
package app.startup;

import android.app.Application;

import app.media.download.DownloadManager2;

/**
 * 创建 app 服务
 */
public final class ServiceInitTask implements InitTask {

    @Override
    public boolean runsOnMainThread() {
        return true;
    }

    @Override
    public void init(Application application) {
        // 初始化下载服务
        DownloadManager2.init(application);
    }
}
