/*
 * Shares one EventReceiver instance and registers it with a context for two intent actions. init
 * creates the singleton only once and hands the application context to a background task. register
 * can be called on its own and registers the same receiver instance each time it is called.
 */
package com.xiaomi.onetrack.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import app.launch.BackgroundExecutor;

import app.strings.AdLog;
import app.strings.StringDecoder2;

public class ReceiverManager {
    private static final String TAG = StringDecoder2.decode(new byte[]{}, 220);
    private static ReceiverManager instance = null;
    private static BroadcastReceiver receiver = new EventReceiver();

    private ReceiverManager(Context context) {
        Context applicationContext = context.getApplicationContext();
        BackgroundExecutor.execute(new ReceiverInitTask(this, applicationContext));
    }

    public static void init(Context context) {
        // Only the first call creates the instance; later calls do nothing, even when they pass a
        // different context.
        if (instance == null) {
            instance = new ReceiverManager(context);
        }
    }

    public static void register(Context context) {
        registerReceiver(context);
    }

    private static void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AdLog.decode(new byte[]{}, 69));
        intentFilter.addAction(AdLog.decode(new byte[]{}, 131));
        // From API 26 the flags overload is used with RECEIVER_EXPORTED, so broadcasts from other
        // apps are accepted; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }
}
