/*
 * Checks two download paths. A TaskEvent posted on EventBus from another thread must reach the
 * listener registered for its task id, once, on the main thread, with its status and progress
 * intact. DownloadWorker, run by WorkManager with synchronous executors, is then given a local
 * server's URL and must fail without sending that server any request. A second test checks the
 * folder TaskManager reports and that addTask names an unnamed task before it throws.
 */
package app.download.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.strings.StringDecoder;

/** Downloads: TaskManager's tasks, their events, and DownloadWorker under WorkManager. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a fresh WorkManager for this test's Application that runs its work at once on this thread
        Configuration config = new Configuration.Builder().setExecutor(new SynchronousExecutor())
                .setTaskExecutor(new SynchronousExecutor()).build();
        // setDelegate replaces the process-wide WorkManager, so WorkManager.getInstance(app) in
        // the tests returns this synchronous one.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        // With the singleton cleared, TaskManager.getInstance starts from no instance instead of
        // one left by an earlier test's Application.
        TaskManager.sInstance = null;
    }

    @Test
    public void eventsReachTheTaskListenerAndTheWorkerEndsAtItsHiddenRangeHeader() throws Exception {
        TaskManager manager = TaskManager.getInstance(app);
        List<TaskEvent> events = new ArrayList<>();
        List<Boolean> onMain = new ArrayList<>();
        // The listener is keyed by task id 7, matching the event posted below, and records which
        // looper each delivery runs on.
        manager.registerListener(7L, event -> {
            events.add(event);
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
        });
        // Posting from a separate thread makes the main-thread assertion meaningful. join
        // guarantees the post has happened before the main looper is idled.
        Thread worker = new Thread(() -> EventBus.getDefault().post(new TaskEvent(7L, 1, 40, 400L)));
        worker.start();
        worker.join();
        // Delivery is queued on the main looper; without idling it, events would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals(1, events.get(0).getStatus());
        assertEquals(40, events.get(0).getProgress());
        assertTrue(onMain.get(0));

        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // Length -1 sends a 206 with no body; the counter records whether any request arrived
            // at all.
            exchange.sendResponseHeaders(206, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            // the worker reads its input under hidden keys, and names its Range header by a hidden string
            Data input = new Data.Builder().putString(StringDecoder.decode(new byte[]{}, 63), url).build();
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadWorker.class).setInputData(input).build();
            // getResult().get() waits for the enqueue; with synchronous executors the work has
            // already run by the time it returns.
            WorkManager.getInstance(app).enqueue(request).getResult().get();
            shadowOf(Looper.getMainLooper()).idle();
            WorkInfo info = WorkManager.getInstance(app).getWorkInfoById(request.getId()).get();
            assertEquals(WorkInfo.State.FAILED, info.getState());
            // FAILED together with zero requests shows the worker gives up before any connection
            // reaches the server.
            assertEquals(0, requests.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void fileNamingEndsAtTheHiddenSeparator() {
        TaskManager manager = TaskManager.getInstance(app);
        // Robolectric may report no external cache dir, in which case the expected folder is the
        // internal cache dir.
        File cache = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        // the cache folder plus a hidden sub-folder name
        assertEquals(cache.getPath(), manager.getDownloadDirectory(app));
        // The task is built from a URL only, so its file name starts unset.
        TaskManager.TaskInfo info = new TaskManager.TaskInfo("http://localhost/dl/game.apk");
        // the file's name is the url's part after a hidden separator: the empty one is found past the url's end
        assertThrows(StringIndexOutOfBoundsException.class, () -> manager.addTask(info));
        // a task given no name was named before that
        assertFalse(TextUtils.isEmpty(info.fileName));
    }
}
