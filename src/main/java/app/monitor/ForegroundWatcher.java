package app.monitor;

import java.util.concurrent.Future;

import app.analytics3.SdkManager;

/** Polled while the channel sign-in runs: notes whether one of the game's Activities is in front. */
public class ForegroundWatcher implements Runnable {
    private Future<?> future;
    public volatile boolean foreground = false;

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public void stopTask(boolean interrupt) {
        if (future != null) {
            future.cancel(interrupt);
        }
    }

    @Override
    public void run() {
        foreground = SdkManager.getSdk().getTopActivity() != null;
    }
}
