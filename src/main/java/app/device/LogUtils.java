package app.device;

import app.logging.core.LogManager;

public final class LogUtils {
    public static void logMessage(String tag, String message) {
        LogManager.getInstance().log(3, tag, message, null);
    }

    public static void logText(String tag, String message) {
        LogManager.getInstance().log(3, tag, message, null);
    }

    public static void logTagged(String tag, String message) {
        LogManager.getInstance().log(3, tag, message, null);
    }

    public static void logWithThrowable(String tag, String message, Throwable throwable) {
        LogManager.getInstance().log(3, tag, message, throwable);
    }
}
