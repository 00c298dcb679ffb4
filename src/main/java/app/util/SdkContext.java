/*
 * Gathers static access points for the SDK: the application and main handler come from other SDK
 * classes, the background handler thread is started lazily, and the session id is random but fixed
 * for the process.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.UUID;

import app.analytics3.SdkManager;
import app.device.MainHandler;
import app.sdk.support.Logger2;

/** Static access to the SDK's context, handlers and session. */
public class SdkContext {

    /**
     * The id is made once when the class loads, so every call in one process returns the same id
     * and a new process gets a new one.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();
    private static Handler workHandler;

    public static Application getApplication() {
        return SdkManager.getSdk().getApplication();
    }

    public static Context getContext() {
        return getApplication();
    }

    public static Handler getMainHandler() {
        return MainHandler.getHandler();
    }

    /**
     * This is synchronized so that concurrent first calls start only one HandlerThread. The thread
     * is never quit, so every later call shares its looper.
     */
    public static synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("sdk-work");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }

    public static String getSessionId() {
        return SESSION_ID;
    }

    public static boolean isDebugOn() {
        return Logger2.isEnabled();
    }

    /** Whether the ad request asks for result callbacks; nothing turns it on yet. */
    public static boolean callbackEnabled;

    public static boolean isCallbackEnabled() {
        return callbackEnabled;
    }

    public static boolean isDebugEnabled() {
        return isDebugOn();
    }
}
