/*
 * Lazily starts one shared named HandlerThread and runs posted Runnables on it one at a time in
 * post order.
 */
package com.xiaomi.onetrack.thread;

import android.os.Handler;
import android.os.HandlerThread;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

public class WorkThread {
    private static final String TAG = StringDecoder2.decode(new byte[]{}, 41);
    private static Handler handler;
    private static String threadName = ByteStringDecoder.decode(new byte[]{}, 238);

    /**
     * The thread is created on the first post only; the class lock keeps two racing callers from
     * starting two threads.
     */
    private static void ensureHandler() {
        if (handler == null) {
            synchronized (WorkThread.class) {
                if (handler == null) {
                    HandlerThread thread = new HandlerThread(threadName);
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
    }

    public static void post(Runnable runnable) {
        ensureHandler();
        handler.post(runnable);
    }
}
