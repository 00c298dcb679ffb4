package app.support;

import android.os.Handler;
import android.os.Looper;

/** Runs a task on the main thread after a delay, then once every period, until cancelled. */
public class RepeatingTimer {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable tick;

    public void start(long delay, final long period, final Runnable task) {
        cancel();
        tick = new Runnable() {
            @Override
            public void run() {
                task.run();
                if (tick == this) handler.postDelayed(this, period);
            }
        };
        handler.postDelayed(tick, delay);
    }

    public void cancel() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }
}
