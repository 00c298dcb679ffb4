/*
 * On each broadcast, queues a NetworkCheckTask on the background executor, so the check runs off
 * the receiver's thread.
 */
package com.xiaomi.onetrack.cache2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.launch.BackgroundExecutor;

/** Re-arms the uploads when the network changes. */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Handed to the task through this receiver; onReceive does not call it directly.
     */
    public final RetryHandler retryHandler;

    public NetworkChangeReceiver(RetryHandler retryHandler) {
        this.retryHandler = retryHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BackgroundExecutor.execute(new NetworkCheckTask(this));
    }
}
