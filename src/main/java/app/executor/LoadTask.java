package app.executor;

/** A background task handed to ExecutorManager. */
public abstract class LoadTask implements Runnable {
    @Override
    public void run() {
        load();
    }

    /** The task's work, run by run() unless a subclass overrides run(). */
    public void load() {
    }
}
