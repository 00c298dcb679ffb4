/*
 * Drives the event engine through Robolectric's application, one subsystem per test: event
 * tracking, batch upload, the URL ping queue with its retry timing, the remote config cache, the
 * offline journal, and the symmetric and RSA helpers. Several tests enable Logger2 and read
 * ShadowLog. The @After hook turns logging off so its state does not carry into the next test.
 * Where a job cannot finish, each test asserts the result it expects: null, an empty value, false,
 * or an exception.
 */
package com.xiaomi.onetrack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.ad.common.onetrack.OneTrackManager;
import com.xiaomi.onetrack.api.Callback;
import com.xiaomi.onetrack.cache.ConfigManager;
import com.xiaomi.onetrack.cache.OneTrackConfig;
import com.xiaomi.onetrack.cache.RemoteConfigManager;
import com.xiaomi.onetrack.cache2.EventCache;
import com.xiaomi.onetrack.cache2.EventFileStore;
import com.xiaomi.onetrack.cache2.UploadManager;
import com.xiaomi.onetrack.config.RsaEncryptor;
import com.xiaomi.onetrack.config.SymmetricCrypto;
import com.xiaomi.onetrack.database.EventStore;
import com.xiaomi.onetrack.event.EventBatch;
import com.xiaomi.onetrack.network.HttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.security.KeyPairGenerator;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The event engine from the app's start. Its database and table names, digest, cipher and charset
 * names and server addresses are hidden strings, so each job runs through its code and ends there.
 */
@RunWith(RobolectricTestRunner.class)
public class OneTrackEngineTest {

    @After
    public void quiet() {
        app.sdk.support.Logger2.setEnabled(false);
    }

    @Test
    public void trackedEventIsBuiltOffTheMainThreadAndEndsAtTheHiddenDigestName() throws Exception {
        // Creating the application is what sets up OneTrackManager, which the next assertion
        // relies on.
        RuntimeEnvironment.getApplication();
        app.sdk.support.Logger2.setEnabled(true);
        OneTrackManager manager = OneTrackManager.getInstance();
        assertNotNull("initialized at the start", manager.oneTrack);
        Map<String, Object> params = new HashMap<>();
        params.put("level", 3);
        manager.trackEvent("level_up", params);
        // trackEvent stamps lastActiveTime before it returns, even though the event itself is
        // built elsewhere.
        assertTrue(manager.lastActiveTime > 0);
        ShadowLog.LogItem item = null;
        // Polls up to 100 times at 50 ms, about 5 seconds, and keeps the last "track level_up"
        // entry logged under the OneTrack tag.
        for (int i = 0; i < 100 && item == null; i++) {
            Thread.sleep(50);
            for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("OneTrack")) {
                item = log.msg.equals("track level_up") ? log : item;
            }
        }
        assertNotNull(item);
        // The logged failure's message names MessageDigest.
        assertTrue(item.throwable.getMessage().contains("MessageDigest"));
        try {
            EventCache.getInstance().getCount();
            fail("the store's database name is hidden");
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void uploadFindsNoReadableBatchAndHasNoUploadAddress() {
        RuntimeEnvironment.getApplication();
        assertNull(EventCache.getInstance().queryEvents(2));
        // With no batch read (queryEvents gives null), uploadBatch has nothing to send and returns
        // true.
        assertTrue("no batch read: nothing to send", UploadManager.getInstance().uploadBatch(0));
        assertArrayEquals(new String[]{"", ""}, com.xiaomi.onetrack.config.RemoteConfigManager.getInstance().getHosts());
        assertNull("the key fetch ends in its error path", com.xiaomi.onetrack.config.RemoteConfigManager.getInstance().fetchConfig());
        assertFalse(OneTrackConfig.isReadyToUpload());
    }

    @Test
    public void urlPingQueueParsesUrlsAndDropsAfterFourTries() throws Exception {
        RuntimeEnvironment.getApplication();
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ping";
            // the event's params and URL keys are hidden (emptied) names
            EventBatch batch = new EventBatch("show", "session", "event-1", "{\"\":{\"\":[\"" + url + "\"]}}");
            assertEquals(1, batch.getRecords().size());
            assertEquals(url, batch.getRecords().get(0).getCategory());
            assertEquals(-1, EventStore.insertEvent(EventStore.getInstance(), batch.getRecords().get(0)));
            // the request method is hidden: the ping ends before it reaches the server
            assertTrue(HttpClient.followRedirects(url));
            assertEquals(0, hits.get());
        } finally {
            server.stop(0);
        }
        EventStore store = EventStore.getInstance();
        long now = System.currentTimeMillis();
        // isExpired takes now, the last try time and the try count. With 0 tries it is due at
        // once. With 1 try it is due after 1000 ms but not after 500 ms. With 2 tries it is due
        // after 15 s but not after 10 s. With 4 tries it is never due, even a day (86,400,000 ms)
        // later.
        assertTrue("never tried", store.isExpired(now, now, 0));
        assertFalse("first retry waits its interval", store.isExpired(now, now - 500, 1));
        assertTrue(store.isExpired(now, now - 1000, 1));
        assertFalse(store.isExpired(now, now - 10_000, 2));
        assertTrue(store.isExpired(now, now - 15_000, 2));
        assertFalse("dropped after 4 tries", store.isExpired(now, now - 86_400_000L, 4));
    }

    @Test
    public void configCacheReadsNothingAndThrottlesAnsweredKeys() {
        RuntimeEnvironment.getApplication();
        assertNull(ConfigManager.getInstance().getConfig("ad_show"));
        // With no cached config, getInt returns the default it was given, here 7.
        assertEquals(7, ConfigManager.getInstance().getInt("ad_show", "item", "priority", 7));
        assertTrue(RemoteConfigManager.isRefreshDue("ad_show"));
        // Only the keys listed with the response are marked answered, so "other" stays due while
        // "ad_show" waits.
        RemoteConfigManager.parseResponse("{\"\":0}", new java.util.ArrayList<>(Collections.singletonList("ad_show")));
        assertFalse("answered keys wait 30 minutes", RemoteConfigManager.isRefreshDue("ad_show"));
        assertTrue(RemoteConfigManager.isRefreshDue("other"));
    }

    @Test
    public void offlineJournalWritesNoLineAndReplaysNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Taking a snapshot of the files folder before append lets the test check that no file was
        // added.
        String[] before = context.getFilesDir().list();
        EventFileStore.append("level_up", "{}");
        assertArrayEquals("no journal file: its name and key digest are hidden", before, context.getFilesDir().list());
        final AtomicInteger replayed = new AtomicInteger();
        // Counts each replayed event; none is expected because readAll finds nothing.
        EventFileStore.dispatchPending(new Callback() {
            @Override
            public void onEvent(String eventName, String params) {
                replayed.incrementAndGet();
            }
        });
        assertTrue(EventFileStore.readAll().isEmpty());
        assertEquals(0, replayed.get());
    }

    @Test
    public void symmetricAndRsaCryptoEndAtTheirHiddenAlgorithmNames() throws Exception {
        RuntimeEnvironment.getApplication();
        byte[] key = new byte[16];
        // Encrypt and decrypt both return null instead of throwing.
        assertNull(SymmetricCrypto.encrypt("batch".getBytes(), key));
        assertNull(SymmetricCrypto.decrypt("batch".getBytes(), key));
        // Makes a real 1024-bit RSA key pair so encryptWithKey receives a valid X.509-encoded
        // public key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        byte[] publicKey = generator.generateKeyPair().getPublic().getEncoded();
        assertNull(RsaEncryptor.encryptWithKey(publicKey, key));
        assertNull(RsaEncryptor.encryptWithDefaultKey(key));
    }
}
