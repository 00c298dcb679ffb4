/*
 * Sink for one log entry: level, tag, message and throwable.
 */
package app.logging.core;

public interface Logger {
    void log(int level, String tag, String msg, Throwable throwable);
}
