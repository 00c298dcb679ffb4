/*
 * Handles the delayed query's answer. Null or disabled configs are ignored; otherwise the
 * position's stored entry is removed and the config's placement is saved as its fallback.
 */
package com.jd.ad.sdk.ad;

import app.config.AdConfig;
import app.config.AppInfo;
import app.listener.ResultListener;
import app.dialog.ItemSyncManager;
import app.strings.StringDecoder;

public class ReportCallback implements ResultListener {
    /**
     * Kept only so the position id can be read back when the answer arrives.
     */
    public final DelayedLoadTask delayedLoadTask;

    public ReportCallback(DelayedLoadTask delayedLoadTask) {
        this.delayedLoadTask = delayedLoadTask;
    }

    @Override
    public void onResult(AdConfig config, AppInfo appInfo) {
        if (config == null || !config.isEnabled())
            return;
        ItemSyncManager.getInstance().removeEntry(StringDecoder.decode(new byte[]{}, 197), delayedLoadTask.positionId);
        ItemSyncManager.getInstance().saveFallback(config.getPlacement(), delayedLoadTask.positionId);
    }
}
