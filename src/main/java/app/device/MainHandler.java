/*
 * Gives one shared Handler on the main looper and helpers to run work there. runOnMainThread runs
 * a task at once when already on the main thread and otherwise posts it; runOnUiThread and
 * getInstance are aliases.
 */
package app.device;

import android.os.Handler;

import android.os.Looper;

import java.util.concurrent.ExecutorService;

import app.launch.BackgroundExecutor;

public class MainHandler {

    /**
     * The nested holder builds the Handler on first access, through Java's lazy class
     * initialization.
     */
    public static class Holder {
        public static final Handler handler = new Handler(Looper.getMainLooper());

        public static Handler getHandler() {
            return handler;
        }
    }

    public static Handler getHandler() {
        return Holder.getHandler();
    }

    public static void post(Runnable r) {
        getHandler().post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        getHandler().postDelayed(r, delayMillis);
    }

    public static final ExecutorService CACHED_EXECUTOR = BackgroundExecutor.executor;

    public static Handler getInstance() {
        return getHandler();
    }

    public static boolean isMainThread() {
        // Looper.myLooper is null on a thread with no looper, so such threads count as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            post(r);
        }
    }

    public static void runOnUiThread(Runnable r) {
        runOnMainThread(r);
    }
}
