/*
 * Runs background tasks on one shared thread pool sized from the processor count. getInstance
 * lazily creates the manager, and its constructor builds the pool into the static executor field.
 * execute and execute2 both hand tasks to that pool. Tasks the pool cannot take go to
 * RejectionHandler.
 */
package app.executor;

import app.device.LogUtils;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorManager {
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    public static final int corePoolSize = cpuCount;
    public static final int maxPoolSize = cpuCount * 2;
    /**
     * The queue capacity equals corePoolSize. On 4 cores, 4 core threads fill first, then up to 4
     * tasks queue, then extra threads grow the pool to 8, and any further task is rejected.
     */
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue(corePoolSize);
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        // Starts at 1 so thread names end in 1, 2, 3 and so on. The atomic increment keeps the
        // numbers unique when threads are created concurrently.
        public final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, ByteStringDecoder.decode(new byte[]{}, 150) + this.threadCount.getAndIncrement());
        }
    };
    public static ExecutorManager INSTANCE = null;
    public static ExecutorService executor = null;

    public static ExecutorManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ExecutorManager();
        }
        return INSTANCE;
    }

    /**
     * Each construction replaces the static executor, and getInstance constructs only while
     * INSTANCE is null.
     */
    public ExecutorManager() {
        initExecutor();
    }

    public final void initExecutor() {
        // Threads above the core count end after 60 idle seconds.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 60L, TimeUnit.SECONDS, workQueue, threadFactory, new RejectionHandler()) {
            @Override
            public void execute(Runnable runnable) {
                super.execute(runnable);
            }
        };
    }

    public void execute(Runnable task) {
        execute2(task);
    }

    public void execute2(Runnable task) {
        executor.execute(task);
    }

    /** Logs tasks that the pool refuses; the task itself is dropped. */
    public static class RejectionHandler implements RejectedExecutionHandler {
        public RejectionHandler() {
        }

        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
            // Nothing is thrown here, so a caller of execute gets no sign that its task was
            // refused.
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 3), StringDecoder2.decode(new byte[]{}, 61));
        }
    }
}
