/*
 * Checks that ImageLoader serves cached images from its disk cache and makes no network request
 * for the given url. A loopback HTTP server counts requests and always answers 404. The load
 * helper polls for either callback and records whether it ran on the main looper. compressToSize
 * writes a file whose path memoryCache maps by key, and a later load of that key is answered from
 * that file without a request.
 */
package app.bitmap.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** ImageLoader.loadBitmap. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /**
     * The image is square and opaque. With noise, each pixel gets a random RGB from a generator
     * seeded with 1, so the same size gives the same pixels on every run and the PNG is too large
     * to pass unshrunk; without noise every pixel is one solid colour.
     */
    static Bitmap image(int size, boolean noise) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                bitmap.setPixel(x, y, noise ? 0xFF000000 | random.nextInt(0xFFFFFF) : 0xFF3366CC);
            }
        }
        return bitmap;
    }

    /**
     * Returns the bitmap or error text together with whether the callback ran on the main looper,
     * or null if neither callback came within the given number of 20 ms polls; 25 waits therefore
     * allow about half a second.
     */
    static Object[] load(String url, int waits) throws Exception {
        final AtomicReference<Object[]> result = new AtomicReference<>();
        ImageLoader.getDefault().loadBitmap(RuntimeEnvironment.getApplication(), url, new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess(String u, Bitmap bitmap) {
                result.set(new Object[]{bitmap, Looper.myLooper() == Looper.getMainLooper()});
            }

            @Override
            public void onFailure(String u, String error) {
                result.set(new Object[]{error, Looper.myLooper() == Looper.getMainLooper()});
            }
        });
        for (int i = 0; i < waits && result.get() == null; i++) {
            Thread.sleep(20);
            // Callbacks posted to the main looper only run when it is idled, so without this step
            // a main-thread answer is never delivered.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void cachedImagesComeBackOnTheMainThreadAndNetworkLoadsStopAtTheHiddenSeparator() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageLoader loader = ImageLoader.getDefault();
        final AtomicInteger served = new AtomicInteger();
        // Port 0 makes the system pick a free port, which the url below reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            served.incrementAndGet();
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img.png";
            // The url is cut at a hidden separator before any request: no request, no answer.
            assertNull(load(url, 25));
            assertEquals(0, served.get());

            // A large image is stored shrunk to at most 80 KB; a cached image is read from disk. The file is
            // named by a digest whose algorithm name is hidden, so the name is the key itself: a key without '/'.
            String key = "cached-image";
            Bitmap large = image(400, true);
            large.setHasAlpha(false);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            large.compress(Bitmap.CompressFormat.PNG, 100, png);
            // The uncompressed PNG must exceed 81920 bytes (80 KB), so the size limit in
            // compressToSize really has to shrink it.
            assertTrue(png.size() > 81920);
            loader.compressToSize(context, 90, key, large);
            assertTrue(new File(loader.memoryCache.get(key)).length() <= 81920);
            Object[] cached = load(key, 100);
            assertNotNull(cached);
            // The disk read still answers on the main looper.
            assertTrue((Boolean) cached[1]);
            assertTrue(cached[0] instanceof Bitmap);
            assertEquals(0, served.get());

            // Not cached and not downloadable: the memory-cache read answers onFailure.
            AtomicReference<String> failure = new AtomicReference<>();
            loader.loadFromMemoryCache("http://127.0.0.1:1/none.png", new ImageLoader.LoadCallback() {
                @Override
                public void onSuccess(String u, Bitmap bitmap) {
                }

                @Override
                public void onFailure(String u, String error) {
                    failure.set(error);
                }
            });
            assertNotNull(failure.get());
            // A failed read leaves no cache entry for that url.
            assertFalse(loader.isBitmapCached("http://127.0.0.1:1/none.png"));
        } finally {
            server.stop(0);
        }
    }
}
