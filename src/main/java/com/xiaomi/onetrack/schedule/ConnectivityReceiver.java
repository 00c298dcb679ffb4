/*
 * On any broadcast, posts an empty MSG_NETWORK_CHECK message to the scheduler's handler, so the
 * check itself runs on that handler's thread.
 */
package com.xiaomi.onetrack.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tells the ping scheduler the network changed (its message 10). */
public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * The scheduler whose handler receives each message.
     */
    public final UploadScheduler scheduler;

    public ConnectivityReceiver(UploadScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UploadScheduler.getHandler(scheduler).sendEmptyMessage(UploadScheduler.MSG_NETWORK_CHECK);
    }
}
