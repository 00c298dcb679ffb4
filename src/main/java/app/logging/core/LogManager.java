/*
 * Sends each log call to an optional pluggable Logger and to a Logcat writer, through one lazily
 * created shared instance. The pluggable logger, when set, gets the whole message, while the
 * Logcat writer may get it in pieces.
 */
package app.logging.core;

import android.text.TextUtils;

import java.util.concurrent.locks.ReentrantLock;

public class LogManager {
    public static volatile LogManager instance;
    public static ReentrantLock lock = new ReentrantLock();
    public Logger logger;
    public LogcatLogger logcatLogger = new LogcatLogger();

    /**
     * Double-checked creation: the volatile field lets callers skip the lock once the instance
     * exists, and the second null check under the lock stops two threads from each building one.
     */
    public static LogManager getInstance() {
        if (instance == null) {
            lock.lock();
            if (instance == null) {
                instance = new LogManager();
            }
            lock.unlock();
        }
        return instance;
    }

    public void log(int level, String tag, String msg, Throwable throwable) {
        Logger logger = this.logger;
        if (logger != null) {
            logger.log(level, tag, msg, throwable);
        }
        if (this.logcatLogger != null && !TextUtils.isEmpty(msg)) {
            // Long messages are written in chunks of 3000 characters; the last chunk takes the rest
            int chunkCount = msg.length() / 3000;
            // For 7500 characters chunkCount is 2, giving pieces 0..3000 and 3000..7500, each
            // logged with the same throwable; under 3000 characters the whole message goes out in
            // one call below.
            if (chunkCount >= 1) {
                for (int i = 0; i < chunkCount; i++) {
                    String str = i == chunkCount - 1 ? msg.substring(i * 3000) : msg.substring(i * 3000, (i + 1) * 3000);
                    this.logcatLogger.log(level, tag, str, throwable);
                }
                return;
            }
            this.logcatLogger.log(level, tag, msg, throwable);
        }
    }

    public void setLogcatLoggerEnable(boolean enable) {
        LogcatLogger logcatLogger = this.logcatLogger;
        if (logcatLogger != null) {
            logcatLogger.setEnable(enable);
        }
    }
}
