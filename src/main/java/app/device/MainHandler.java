package app.device;

import android.os.Handler;

import app.http.events.EventDispatcher;

public class MainHandler {

    public static class Holder {
        public static final Handler handler = EventDispatcher.getInstance();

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
}
