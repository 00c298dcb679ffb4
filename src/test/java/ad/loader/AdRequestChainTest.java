/*
 * Tests the native-ad request chain named in the class comment, both end to end through
 * NativeAd.load and piece by piece. setOnline switches the shadowed ConnectivityManager between a
 * connected Wi-Fi network and none, and awaitFailure then polls the load's listener while idling
 * the main looper. The queue test blocks listener callbacks on a latch to show that AdRequestQueue
 * holds requests beyond the tenth in pendingRequests. ReportTask is fed canned HTTP results so
 * that each kind of server answer maps to a known Error. AdRequestQueue.parseAds then turns a
 * successful answer into BaseAdInfo objects.
 */
package ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.server.http.Error;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import ad.result.AdErrorInfo;
import app.ads.json.AdJsonInfo;
import app.ads.json.AdJsonPayload;
import app.net.http.request.ApiResult;
import app.net.http.request.HttpResult;

/** The ad request chain: NetworkChecker -> AdRequestQueue -> ReportTask -> UrlConnectionExecutor. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestChainTest {

    /**
     * Online installs a connected Wi-Fi NetworkInfo as the active network; offline sets no active
     * network. The default-network flag follows in both cases.
     */
    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        shadowOf(cm).setDefaultNetworkActive(online);
    }

    /**
     * Records "success" or "code:message" from the listener. It returns null if neither arrives
     * within 100 rounds of 20 ms, about two seconds.
     */
    static String awaitFailure(boolean online) throws Exception {
        setOnline(online);
        final AtomicReference<String> failure = new AtomicReference<>();
        new NativeAd().load("slot-1", new NativeAd.NativeAdLoadListener() {
            @Override
            public void onAdLoadSuccess(NativeAdData data) {
                failure.set("success");
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                failure.set(code + ":" + message);
            }
        });
        // Sleeping gives background work time to finish, while idle() runs the callbacks it posted
        // to the main looper.
        for (int i = 0; i < 100 && failure.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return failure.get();
    }

    @Test
    public void loadThroughTheFrontEndsInTheFailureCallback() throws Exception {
        // The server address is a hidden string: the request fails and the listener hears the error.
        String online = awaitFailure(true);
        assertNotNull(online);
        // Online and offline runs both end in the failure callback with code -1.
        assertTrue(online, online.startsWith("-1:"));
        // Offline the network check answers before any request is made.
        String offline = awaitFailure(false);
        assertNotNull(offline);
        assertTrue(offline, offline.startsWith("-1:"));
    }

    @Test
    public void atMostTenRequestsRunAtOnce() throws Exception {
        AdRequestQueue queue = new AdRequestQueue();
        final CountDownLatch release = new CountDownLatch(1);
        final AtomicInteger answered = new AtomicInteger();
        // Twelve requests are submitted, two more than the limit checked below.
        for (int i = 0; i < 12; i++) {
            AdJsonPayload payload = new AdJsonPayload();
            payload.listener = new AdLoadListener() {
                @Override
                public void onLoadFailed(AdErrorInfo error) {
                    // Each failed answer is counted, then holds its thread on the latch, so a
                    // running request cannot finish and free its slot.
                    answered.incrementAndGet();
                    try {
                        release.await();
                    } catch (InterruptedException ignored) {
                    }
                }

                @Override
                public void onAdsLoaded(List<BaseAdInfo> ads) {
                }
            };
            queue.submitRequest(payload);
        }
        // With every running request blocked, ten are active and two wait in pendingRequests.
        assertEquals(10, queue.activeRequests.size());
        assertEquals(2, queue.pendingRequests.size());
        // Opening the latch lets the blocked callbacks return, so the two pending requests can
        // start.
        release.countDown();
        // Waits up to 200 rounds of 10 ms, two seconds, until all twelve have answered and no
        // request is still active.
        for (int i = 0; i < 200 && (answered.get() < 12 || queue.activeRequests.size() > 0); i++) {
            Thread.sleep(10);
        }
        assertEquals(12, answered.get());
        assertEquals(0, queue.pendingRequests.size());
    }

    /**
     * Calls handleResponse directly with a 200 result whose length is the body's character count,
     * equal to its byte count for these ASCII bodies, so no network is used. The task's params get
     * an empty payload first.
     */
    static ApiResult<AdJsonInfo> answer(String body) {
        ReportTask task = new ReportTask("http://127.0.0.1/ad");
        task.params = new AdJsonPayload();
        return task.handleResponse(new HttpResult(200, "", body.length(), new ByteArrayInputStream(body.getBytes())));
    }

    @Test
    public void reportTaskMapsAnswersToErrors() throws Exception {
        // Sent for real to a loopback server, the request stops at the hidden HTTP method name: no response.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The loopback server answers every path with status 200 and the two-byte body "{}".
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("{}".getBytes());
            }
        });
        server.start();
        try {
            AdJsonPayload payload = new AdJsonPayload();
            payload.packageName = "slot-1";
            assertEquals(Error.NULL_RESPONSE, new ReportTask("http://127.0.0.1:" + server.getAddress().getPort() + "/ad")
                    .report(RuntimeEnvironment.getApplication(), payload).getError());
        } finally {
            // Stopping with zero delay in finally releases the port even when the assertion fails.
            server.stop(0);
        }
        // The answers a server could give; every hidden JSON key reads as "", so the status sits under "".
        assertEquals(Error.NULL_RESPONSE, answer("").getError());
        assertEquals(Error.INVALID_RESPONSE, answer("not json").getError());
        // A nonzero status such as 7 maps to Error.SERVER, and the parsed data still carries code
        // 7.
        ApiResult<AdJsonInfo> refused = answer("{\"\":7}");
        assertEquals(Error.SERVER, refused.getError());
        assertEquals(7, refused.getData().getCode());
        // Status 0 with an empty items array maps to NO_CONTENT.
        assertEquals(Error.NO_CONTENT, answer("{\"\":0,\"data\":{\"items\":[]}}").getError());
        ApiResult<AdJsonInfo> ok = answer("{\"\":0,\"data\":{\"items\":[{\"id\":5,\"title\":\"T\"}]}}");
        assertNull(ok.getError());
        // One item with id 5 and title "T" becomes one BaseAdInfo with id 5L and that title.
        List<BaseAdInfo> ads = new AdRequestQueue().parseAds(ok.getData());
        assertEquals(1, ads.size());
        assertEquals(5L, ads.get(0).getId());
        assertEquals("T", ads.get(0).getTitle());
    }
}
