package com.xiaomi.onetrack.cache2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.launch.BackgroundExecutor;

/** The event store's receiver: its broadcasts schedule uploads off the main thread. */
public class Dispatcher extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BackgroundExecutor.execute(new ActionTask(this, intent));
    }
}
