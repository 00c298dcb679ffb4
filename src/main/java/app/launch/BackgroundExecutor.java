/*
 * Builds shared thread pools once at class load; execute hands tasks to the general pool.
 */
package app.launch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

    /**
     * 使用一个线程池单例.
     */
    public static final ExecutorService executor;

    public static final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(2);

    static {
        int cpus = Runtime.getRuntime().availableProcessors();
        // Floors the count at 4: 8 cores gives 9 core and 17 maximum threads; extra threads start
        // only when the 128-slot queue fills, and beyond that tasks are rejected.
        if (cpus < 4) {
            cpus = 4;
        }
        executor = new ThreadPoolExecutor(1 + cpus
                , 1 + cpus * 2, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128));

        Executors.newSingleThreadExecutor();
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
