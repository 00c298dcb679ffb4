/*
 * Static logging shortcuts, each forwarding tag and message to the LogManager singleton at a fixed
 * Android log level; many are aliases that differ only in name. Only methods that take a Throwable
 * pass it on, the rest pass null, and this class does no filtering of its own.
 */
package app.device;

import android.util.Log;

import app.logging.core.LogManager;

public final class LogUtils {
    /**
     * d, debug, log, logDebug and print below behave exactly like this method, as do logText and
     * logTagged: DEBUG level with no throwable.
     */
    public static void logMessage(String tag, String message) {
        LogManager.getInstance().log(Log.DEBUG, tag, message, null);
    }

    public static void logText(String tag, String message) {
        LogManager.getInstance().log(Log.DEBUG, tag, message, null);
    }

    public static void logTagged(String tag, String message) {
        LogManager.getInstance().log(Log.DEBUG, tag, message, null);
    }

    /**
     * The only DEBUG-level method here that passes a throwable along.
     */
    public static void logWithThrowable(String tag, String message, Throwable throwable) {
        LogManager.getInstance().log(Log.DEBUG, tag, message, throwable);
    }

    public static void d(String tag, String message) {
        LogManager.getInstance().log(Log.DEBUG, tag, message, null);
    }

    public static void debug(String tag, String message) {
        LogManager.getInstance().log(Log.DEBUG, tag, message, null);
    }

    public static void log(String tag, String message) {
        LogManager.getInstance().log(Log.DEBUG, tag, message, null);
    }

    public static void logDebug(String tag, String message) {
        LogManager.getInstance().log(Log.DEBUG, tag, message, null);
    }

    public static void print(String tag, String message) {
        LogManager.getInstance().log(Log.DEBUG, tag, message, null);
    }

    /**
     * The only method here that logs at VERBOSE.
     */
    public static void trace(String tag, String message) {
        LogManager.getInstance().log(Log.VERBOSE, tag, message, null);
    }

    /**
     * i, info and logInfo are identical INFO-level aliases; w, warn and logWarn below do the same
     * at WARN.
     */
    public static void i(String tag, String message) {
        LogManager.getInstance().log(Log.INFO, tag, message, null);
    }

    public static void info(String tag, String message) {
        LogManager.getInstance().log(Log.INFO, tag, message, null);
    }

    public static void logInfo(String tag, String message) {
        LogManager.getInstance().log(Log.INFO, tag, message, null);
    }

    public static void w(String tag, String message) {
        LogManager.getInstance().log(Log.WARN, tag, message, null);
    }

    public static void warn(String tag, String message) {
        LogManager.getInstance().log(Log.WARN, tag, message, null);
    }

    public static void logWarn(String tag, String message) {
        LogManager.getInstance().log(Log.WARN, tag, message, null);
    }

    /**
     * e, error and logError log at ERROR without a throwable; the three-argument e, error and
     * logException overloads below add one.
     */
    public static void e(String tag, String message) {
        LogManager.getInstance().log(Log.ERROR, tag, message, null);
    }

    public static void error(String tag, String message) {
        LogManager.getInstance().log(Log.ERROR, tag, message, null);
    }

    public static void logError(String tag, String message) {
        LogManager.getInstance().log(Log.ERROR, tag, message, null);
    }

    /**
     * Overload resolution picks this version when a third Throwable argument is passed.
     */
    public static void e(String tag, String message, Throwable throwable) {
        LogManager.getInstance().log(Log.ERROR, tag, message, throwable);
    }

    public static void error(String tag, String message, Throwable throwable) {
        LogManager.getInstance().log(Log.ERROR, tag, message, throwable);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        LogManager.getInstance().log(Log.ERROR, tag, message, throwable);
    }
}
