/*
 * Exercises DownloadManager2, the media cache that maps a URL to a cached file path and reports
 * each requested download to its listeners. A local HTTP server serves fixed bytes at /media.png,
 * and the listener turns every callback into a "success URL" or "failure URL" string on a blocking
 * queue that the tests poll. One test uses the FileDownloader set up by init and checks that a
 * failure is reported, clears both pending sets and is reported again on a second request. The
 * other plugs in an in-process downloader and checks that the file is kept and found again.
 */
package app.media.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The ad media cache. */
@RunWith(RobolectricTestRunner.class)
public class MediaCacheTest {

    static final byte[] MEDIA = "media bytes".getBytes();

    HttpServer server;
    /**
     * The queue lets a test wait, with poll and a timeout, for a callback that arrives after
     * requestDownload has returned.
     */
    final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    final ResourceLoader.Listener listener = new ResourceLoader.Listener() {
        @Override
        public void onFailure(String url) {
            results.add("failure " + url);
        }

        @Override
        public void onSuccess(String url) {
            results.add("success " + url);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port; tests build their URL from getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/media.png", exchange -> {
            // The declared length is exactly MEDIA's byte count, so the body is sent in full.
            exchange.sendResponseHeaders(200, MEDIA.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(MEDIA);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aFailedDownloadIsReportedAndNoLongerPending() throws Exception {
        // opened as ServiceInitTask does at the start, in this test's files (an earlier test's are gone)
        DownloadManager2.instance = null;
        DownloadManager2.init(RuntimeEnvironment.getApplication());
        DownloadManager2 manager = DownloadManager2.getInstance();
        manager.addListener(listener);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/media.png";
        // The request method is a hidden string (empty), so the connection refuses it: the
        // download fails here, whatever the server holds.
        manager.requestDownload(url, true);
        assertEquals("failure " + url, results.poll(10, TimeUnit.SECONDS));
        assertTrue(manager.pendingUrls.isEmpty());
        // Both the manager's and the downloader's pending sets must be empty after the failure.
        assertTrue(((FileDownloader) manager.downloader).pendingUrls.isEmpty());
        manager.requestDownload(url, true);
        // The repeated request must produce its own failure callback; otherwise this poll times
        // out and returns null.
        assertEquals("failure " + url, results.poll(10, TimeUnit.SECONDS));
        // No path resolves for a URL whose download failed.
        assertNull(manager.resolvePath(url, true));
        manager.removeListener(listener);
    }

    @Test
    public void aDownloadedFileIsKeptInTheCache() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "media");
        // a downloader that writes the bytes where the cache asks, as FileDownloader does
        BaseDownloader downloader = new BaseDownloader() {
            @Override
            public void download(String url, String filePath, boolean inCache, boolean notOnMobile) {
                try (FileOutputStream out = new FileOutputStream(filePath)) {
                    out.write(MEDIA);
                } catch (Exception e) {
                    // A failed write is reported with code -1, and success is not reported after
                    // it.
                    notifyFailed(url, -1);
                    return;
                }
                // The inCache flag is passed back as given, so the manager files the result under
                // the same flag it asked with.
                notifySuccess(url, inCache);
            }
        };
        DownloadManager2 manager = new DownloadManager2(DiskCache.open(dir.getPath(), 1024), downloader);
        manager.addListener(listener);
        // Requested with inCache false, so it must be resolved below with false as well.
        manager.requestDownload("http://127.0.0.1/a.png", false);
        assertEquals("success http://127.0.0.1/a.png", results.poll(5, TimeUnit.SECONDS));
        String path = manager.resolvePath("http://127.0.0.1/a.png", false);
        assertNotNull(path);
        assertArrayEquals(MEDIA, Files.readAllBytes(new File(path).toPath()));
        // A second manager opened on the same folder resolves the same path, so the cache entry is
        // on disk and not only in the first manager's memory.
        assertEquals(path, new DownloadManager2(DiskCache.open(dir.getPath(), 1024), downloader)
                .resolvePath("http://127.0.0.1/a.png", false));
    }
}
