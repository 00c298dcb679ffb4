package app.logging.core;

public interface Logger2 {
    void log(int level, String tag, String msg, Throwable throwable);
}
