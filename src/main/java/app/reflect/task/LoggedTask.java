package app.reflect.task;

import app.sdk.support.Logger2;

/** A Runnable whose failures are logged under its tag and name instead of thrown. */
public abstract class LoggedTask implements Runnable {
    private final String tag;
    private final String name;

    public LoggedTask(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    public abstract void execute() throws Exception;

    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable e) {
            Logger2.errorTrace(tag, name, e);
        }
    }
}
