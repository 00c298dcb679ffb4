package app.monitor;

import java.util.concurrent.Future;

/** Polled at a fixed delay: once marked finished it stops its schedule and tells its listener once. */
public class PollingTask implements Runnable {
    private Future<?> future;
    private volatile boolean finished = false;
    private TaskCallback listener;

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setListener(TaskCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!finished) {
            return;
        }
        if (future != null) {
            future.cancel(false);
        }
        TaskCallback callback = listener;
        listener = null;
        if (callback != null) {
            callback.onFinished();
        }
    }
}
