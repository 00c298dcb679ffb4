/*
 * Runs after reportFailure's two-second delay, querying ItemSyncManager for the kept position id
 * and handing the answer to a ReportCallback.
 */
package com.jd.ad.sdk.ad;

import app.dialog.ItemSyncManager;

// 延迟加载任务
public class DelayedLoadTask implements Runnable {
    public final String positionId;

    public DelayedLoadTask(BaseSplashAd ad, String entry) {
        this.positionId = entry;
    }

    @Override
    public void run() {
        ItemSyncManager.getInstance().queryWithCallback(positionId, new ReportCallback(this));
    }
}
