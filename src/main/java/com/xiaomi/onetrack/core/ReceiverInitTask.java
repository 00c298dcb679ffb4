/*
 * A Runnable that, when run, passes its stored context to the static ReceiverManager.register, so
 * the registration happens on whichever thread executes it.
 */
package com.xiaomi.onetrack.core;

import android.content.Context;

/** Registers the engine's receiver off the main thread. */
public class ReceiverInitTask implements Runnable {
    public final ReceiverManager manager;
    public final Context context;

    public ReceiverInitTask(ReceiverManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        ReceiverManager.register(context);
    }
}
