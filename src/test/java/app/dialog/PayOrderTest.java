/*
 * Drives payment and order handling through AppState with a started UnityGameActivity and a test
 * pay plugin of type 10. GameSdk records the calls it receives, and its paid flag decides whether
 * a payment succeeds. The pay helper idles the main looper so that anything orderPay posts there
 * has run before the results are read. Other tests cover stored and unshipped orders, the order
 * check, the exit dialog, SessionConfig's map form, XmlSettings loading and TrafficQuota's daily
 * limit. Singletons live across tests, so paid is reset after each test and callbacks are cleared
 * in finally blocks.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.game.unityhost.UnityGameActivity;
import com.gamesdk.GameSdk;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.core.pay.dialog.AppState;
import app.http.client.HttpApi;
import app.http.client.HttpResponse;

@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

    @Before
    public void startGame() throws Exception {
        // setup creates, starts and resumes the activity.
        Robolectric.buildActivity(UnityGameActivity.class).setup();
        TestPayPlugins.install(TestPayPlugins.Pay10.class);
        // Type 10 matches the installed Pay10 plugin and the product type asserted below.
        SdkManager.getShared().setDefaultPayType(10);
    }

    @After
    public void unpaid() {
        // Resetting the flag keeps a paying test from making later orders paid.
        GameSdk.paid = false;
    }

    /**
     * Collects every SessionConfig passed to onOrder during one orderPay, in order; each call
     * installs a fresh listener.
     */
    private List<SessionConfig> pay() {
        final List<SessionConfig> heard = new ArrayList<>();
        AppState.getInstance().setPayResultCallback(new SdkManager.OrderListener() {
            @Override
            public void onPlugin(com.jd.ad.sdk.ad.BaseSplashAd plugin) {
            }

            @Override
            public void onOrder(SessionConfig order) {
                heard.add(order);
            }
        });
        AppState.getInstance().orderPay(5, 2, 10, "gem", "desc", 1, "s1", "role", "ext", "cp");
        shadowOf(Looper.getMainLooper()).idle();
        return heard;
    }

    @Test
    public void orderPayGoesThroughThePluginToTheListenerUnpaidUnlessATestPays() {
        List<SessionConfig> heard = pay();
        assertEquals(1, heard.size());
        // Status 1 marks the unpaid result, and 0 (below) the paid one.
        assertEquals(1, heard.get(0).getPayStatus());
        assertEquals(10, heard.get(0).getProductType());
        assertTrue(GameSdk.calls.contains("onOrder[" + heard.get(0).getMediaId() + ", 1]"));

        GameSdk.paid = true;
        heard = pay();
        assertEquals(0, heard.get(0).getPayStatus());
        // A paid order is kept under "trade-" followed by its media id; reading with false leaves
        // the entry in place.
        assertNotNull(AppState.getInstance().getPayGiftParam("trade-" + heard.get(0).getMediaId(), false));
    }

    @Test
    public void ordersAreKeptAndQueried() throws Exception {
        AppState state = AppState.getInstance();
        HashMap<String, String> order = new HashMap<>();
        order.put("fee", "5");
        state.putPayMap("t1", order);
        assertEquals(order, state.getPayGiftParam("t1", true));
        // Reading with true returned the entry and removed it, so a second read finds nothing.
        assertNull(state.getPayGiftParam("t1", false));

        final CountDownLatch done = new CountDownLatch(1);
        // -9 matches no real result, so the 0 asserted below shows the callback really ran.
        final int[] code = {-9};
        state.setUnshippedCallback(new AppState.ResultCallback() {
            @Override
            public void onResult(int result, String json) {
                code[0] = result;
                done.countDown();
            }
        });
        state.getUnshippedOrderListInThread();
        // The list is built on another thread, so the latch waits up to 5 s for the callback.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(0, code[0]);
        // With no unshipped orders, the JSON holds one key with an empty array.
        assertEquals("{\"\":[]}", state.getUnshippedOrderList());

        // checkOrderId asks through HttpApi; its address is hidden, so the request fails and nothing is enqueued
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"ok\":1}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            HttpResponse answer = new HttpApi().get("http://127.0.0.1:" + server.getAddress().getPort() + "/order");
            assertEquals(200, answer.getCode());
            assertEquals("{\"ok\":1}", answer.readBody());
        } finally {
            server.stop(0);
        }
        // A url without scheme or host gives code -1 instead of throwing.
        assertEquals(-1, new HttpApi().get("" + "order").getCode());
        // Counting first makes the comparison ignore reports from earlier tests.
        int reports = count("reportOrder");
        state.checkOrderId("o1");
        Thread.sleep(300);
        // The sleep gives the background check time to finish, and idling runs anything it posted
        // to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reports, count("reportOrder"));
        // a passed check enqueues the order and reports it to the game
        state.markOrderStatus("o1", 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one more reportOrder line must be logged.
        assertEquals(reports + 1, count("reportOrder"));
    }

    /**
     * Counts logged GameSdk calls whose text begins with the given name.
     */
    private static int count(String call) {
        int n = 0;
        for (String line : GameSdk.calls) {
            n += line.startsWith(call) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void exitDialogShowsItsButtons() {
        final boolean[] exited = {false};
        SdkManager manager = SdkManager.getShared();
        // Clears any exit callback left by another test.
        manager.setOpenExitGameCallback(null);
        manager.setPrimaryCallback(() -> exited[0] = true);
        // the host's package manager loads no package drawables: hand it the icon the manifest names
        android.app.Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).setApplicationIcon(application.getPackageName(),
                application.getDrawable(application.getApplicationInfo().icon));
        try {
            AppState.getInstance().openExitGame();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // ok runs the primary callback; canle closes the dialog.
            dialog.findViewById(R.id.ok).performClick();
            assertTrue(exited[0]);
            dialog.findViewById(R.id.canle).performClick();
            assertFalse(dialog.isShowing());
            // an adaptive launcher icon is no bitmap
            shadowOf(application.getPackageManager()).setApplicationIcon(application.getPackageName(),
                    new android.graphics.drawable.ColorDrawable(0xff3366cc));
            AppState.getInstance().openExitGame();
            shadowOf(Looper.getMainLooper()).idle();
            // A ColorDrawable icon must still let the dialog show.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Clearing the callback keeps this lambda from reaching later tests.
            manager.setPrimaryCallback(null);
        }
    }

    @Test
    public void sessionConfigMapRoundTrip() {
        SessionConfig order = new SessionConfig();
        order.setName("3");
        order.putExtra("server", "s1");
        // The copy is built only from toMap's output, so whatever survives shows what the map form
        // holds.
        SessionConfig copy = new SessionConfig(SessionConfig.toMap(order));
        assertEquals("s1", copy.getExtras().get("server"));
        // the field keys are hidden (all ""): only the last field written, the name, comes back, as the mode
        assertEquals(3, copy.getSessionMode());
    }

    @Test
    public void xmlSettingsReadsFileThenAssets() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("fee.xml", 0)) {
            out.write("<fee><price>6</price><name>gem</name></fee>".getBytes("UTF-8"));
        }
        XmlSettings settings = new XmlSettings();
        settings.load(RuntimeEnvironment.getApplication(), "fee.xml");
        // Each element's name becomes a key and its text the value.
        assertEquals("6", settings.values.get("price"));
        assertEquals("gem", settings.values.get("name"));
        XmlSettings missing = new XmlSettings();
        missing.load(RuntimeEnvironment.getApplication(), "none.xml");
        // With neither a file nor an asset of that name, no XML is loaded.
        assertNull(missing.getXml());
    }

    @Test
    public void trafficQuotaStopsOrdersOverTheDailyLimit() {
        TrafficQuota quota = new TrafficQuota();
        // Daily limit 1000. Only the order with status 0 counts, giving 600 used; if the status 1
        // order counted too, usage would be 1200 and the 400 check would already be true.
        quota.init("1000");
        SessionConfig paid = new SessionConfig();
        paid.setTotal(600);
        paid.setStatusCode(0);
        quota.recordUsage(paid);
        SessionConfig unpaid = new SessionConfig();
        unpaid.setTotal(600);
        unpaid.setStatusCode(1);
        quota.recordUsage(unpaid);
        assertFalse(quota.checkQuota(400));
        // checkQuota is true when the amount would go over the limit: 600 + 400 = 1000 is allowed,
        // 600 + 401 = 1001 is not.
        assertTrue(quota.checkQuota(401));
        quota.init("not a number");
        // A limit that is not a number blocks nothing, even for 100000.
        assertFalse(quota.checkQuota(100000));
    }
}
