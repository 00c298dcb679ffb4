/*
 * Lazily starts one background HandlerThread on the first post and queues every runnable on its
 * looper, so posted work runs in order on that single thread.
 */
package com.xiaomi.onetrack.cache2;

import android.os.Handler;
import android.os.HandlerThread;

import app.strings.StringDecoder;

/**
 * 工作线程
 */
public class WorkHandler {
    private static Handler handler;
    private static String threadName = StringDecoder.decode(new byte[]{}, 246);

    private static final String tag = StringDecoder.decode(new byte[]{}, 15);

    private static void ensureHandler() {
        // Checked again under the class lock so that concurrent first callers start only one
        // thread.
        if (handler == null) {
            synchronized (WorkHandler.class) {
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
