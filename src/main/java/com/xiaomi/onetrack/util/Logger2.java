package com.xiaomi.onetrack.util;

/** The event engine's logger: its debug flags, with the output handed on to the shared logger. */
public class Logger2 {
    /** Debug build of the engine: extra checks and logs (OaidProvider refuses the main thread loudly). */
    public static boolean DEBUG = false;
    /** Debug logs and the debug flag in each event. */
    public static boolean debugEnabled = false;
    /** Test mode: uploads are scheduled without delay. */
    public static boolean debugMode = false;

    public static String buildTag(String tag) {
        return tag;
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void i(String tag, String msg, Throwable t) {
        app.sdk.support.Logger2.infoTrace(tag, msg, t);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        app.sdk.support.Logger2.warnTrace(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void debug(String tag, String msg) {
        app.sdk.support.Logger2.debug(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        app.sdk.support.Logger2.debugTrace(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        app.sdk.support.Logger2.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        app.sdk.support.Logger2.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        app.sdk.support.Logger2.error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        app.sdk.support.Logger2.error(tag, msg, t);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void logErrorMessage(String tag, String msg) {
        error(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void errorWithCause(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }
}
