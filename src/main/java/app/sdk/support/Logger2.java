/*
 * A static wrapper over android.util.Log that drops every message unless the shared enabled flag
 * is true. The flag starts false and is changed through setEnabled. Some methods call Log directly
 * after checking the flag; the rest forward to debug, error or debugFormat, which do the check.
 * The short names d, i and e forward to debug, info and error.
 */
package app.sdk.support;

import android.util.Log;

public class Logger2 {

    /**
     * Read by every logging method. It is public, so callers can also set it directly.
     */
    public static boolean enabled = false;

    public static void setEnabled(boolean status) {
        enabled = status;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (isEnabled()) {
            Log.w(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (isEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (isEnabled()) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        if (isEnabled()) {
            Log.e(tag, msg, t);
        }
    }

    public static void verbose(String tag, String msg) {
        if (isEnabled()) {
            Log.v(tag, msg);
        }
    }

    /**
     * Forwards to error, which performs the enabled check.
     */
    public static void errorTrace(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void debugTrace(String tag, String msg, Throwable t) {
        if (isEnabled()) {
            Log.d(tag, msg, t);
        }
    }

    public static void infoTrace(String tag, String msg, Throwable t) {
        if (isEnabled()) {
            Log.i(tag, msg, t);
        }
    }

    public static void warnTrace(String tag, String msg, Throwable t) {
        if (isEnabled()) {
            Log.w(tag, msg, t);
        }
    }

    /**
     * The parts are joined only when logging is enabled, so disabled calls skip building the
     * string. Each part goes through StringBuilder.append, so null prints as "null".
     */
    public static void debugJoined(String tag, Object... parts) {
        if (isEnabled()) {
            StringBuilder sb = new StringBuilder();
            for (Object part : parts) {
                sb.append(part);
            }
            Log.d(tag, sb.toString());
        }
    }

    /**
     * String.format runs only when logging is enabled, so a malformed format string throws only
     * then. Messages use the empty tag.
     */
    public static void debugFormat(String format, Object... args) {
        if (isEnabled()) {
            Log.d("", String.format(format, args));
        }
    }

    /**
     * Identical to debugFormat, as is logFormatted below.
     */
    public static void logFormat(String format, Object... args) {
        debugFormat(format, args);
    }

    public static void logFormatted(String format, Object... args) {
        debugFormat(format, args);
    }

    /**
     * Logs the message at debug level with the empty tag.
     */
    public static void debugExpr(String msg) {
        debug("", msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * Same empty tag that debugFormat and debugExpr use.
     */
    public static final String DEF_TAG = "";

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }
}
