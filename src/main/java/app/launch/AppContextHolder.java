/*
 * Keeps process-wide static state: an application context, handlers, an enabled flag and a weak
 * activity reference. The context getter throws when nothing has been assigned.
 */
package app.launch;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import app.strings.StringDecoder;

/**
 * 应用上下文持有者.
 */
public final class AppContextHolder {

    public static String logTag;

    /**
     * 表示上下文.
     */
    public static Context appContext;

    /**
     * 表示主线程handler.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler handler;

    public static Handler daemonHandler;

    public static boolean enabled;

    /**
     * 表示 {@link Activity} 的弱引用.
     */
    public static WeakReference<Activity> activityRef;

    /**
     * 获取应用上下文.
     *
     * @return 应用上下文
     * @throws IllegalStateException 无效状态时
     */
    public static Context getAppContext() {
        // appContext starts null and must be assigned before this is called; otherwise callers get
        // an IllegalStateException instead of a later null dereference.
        if (appContext == null) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, 5));
        }
        return appContext;
    }
}
