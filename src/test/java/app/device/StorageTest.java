/*
 * Round-trips values through three key-value stores (KvStore, PrefsUtils and PrefsStore) and
 * checks LaunchTimer's elapsed-time arithmetic. Touching the application first makes the stores
 * usable. PrefsUtils is reset to null and initialised again so that it binds to this test's
 * application. LaunchTimer's fields are overwritten with times relative to now, which fixes the
 * expected results.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import app.util.PrefsStore;

/** Key-value storage and the launch timer, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void storesRoundTripTheirValues() {
        RuntimeEnvironment.getApplication();
        KvStore.putString("s", "text");
        KvStore.putBoolean("b", true);
        KvStore.putInt("i", 42);
        // 1L << 40 needs more than 32 bits, so a value stored as an int would fail here.
        KvStore.putLong("l", 1L << 40);
        KvStore.putFloat("f", 1.5f);
        assertEquals("text", KvStore.getString("s", null));
        assertTrue(KvStore.getBoolean("b", false));
        assertEquals(42, KvStore.getInt("i", 0));
        assertEquals(1L << 40, KvStore.getLong("l", 0));
        // A delta of 0 works because 1.5 is exact in binary.
        assertEquals(1.5f, KvStore.getFloat("f", 0), 0f);
        KvStore.remove("s");
        assertFalse(KvStore.contains("s"));
        assertEquals(-1, KvStore.getInt("missing", -1));

        PrefsUtils.prefs = null;
        PrefsUtils.init(RuntimeEnvironment.getApplication());
        PrefsUtils.put("group.", "key", "v1");
        // The same key under another prefix must not touch the "group." entry.
        PrefsUtils.putLong("other.", "key", 7L);
        assertEquals("v1", PrefsUtils.getString("group.", "key", null));
        assertTrue(PrefsUtils.contains("group.", "key"));
        assertFalse(PrefsUtils.contains("other.", "missing"));
        HashMap<String, HashMap<String, String>> maps = new HashMap<>();
        HashMap<String, String> order = new HashMap<>();
        order.put("amount", "6");
        order.put("id", "o-1");
        maps.put("o-1", order);
        PrefsUtils.saveMap("orders", maps);
        // A nested map comes back equal, while an unknown name gives null rather than an empty
        // map.
        assertEquals(maps, PrefsUtils.loadMap("orders"));
        assertNull(PrefsUtils.loadMap("none"));
        // A flat JSON object of strings parses to the same map that was saved above.
        assertEquals(order, PrefsUtils.parseToMap("{\"amount\":\"6\",\"id\":\"o-1\"}"));

        PrefsStore store = new PrefsStore("storage_test");
        store.putString("k", "v");
        store.putLong("t", 5L);
        assertEquals("v", store.getString("k", null));
        assertEquals(5L, store.getLong("t", 0));
        store.clear();
        assertNull(store.getString("k", null));
    }

    @Test
    public void launchTimerCountsFromTheStoredFirstLaunchAndThisSession() {
        RuntimeEnvironment.getApplication();
        LaunchTimer timer = LaunchTimer.getInstance();
        assertTrue(timer.firstLaunchTime > 0 && timer.sessionStartTime > 0);
        // the stored first launch (its key is a hidden string that background writers share)
        timer.firstLaunchTime = System.currentTimeMillis() - 3_600_000L;
        // The 2 s tolerance absorbs the time between setting the field and reading it.
        assertEquals(3_600_000L, timer.getElapsedTime(), 2_000);
        timer.sessionStartTime = System.currentTimeMillis() - 5_500;
        // 5500 ms since the session start gives 5: the seconds are truncated, not rounded.
        assertEquals(5, timer.getElapsedSeconds());
        // a clock set back before the stored times counts nothing
        timer.sessionStartTime = System.currentTimeMillis() + 60_000;
        timer.firstLaunchTime = System.currentTimeMillis() + 60_000;
        // Start times in the future give 0, never a negative count.
        assertEquals(0, timer.getSessionSeconds());
        assertEquals(0, timer.getFirstLaunchMillis());
    }
}
