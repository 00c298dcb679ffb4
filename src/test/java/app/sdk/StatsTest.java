/*
 * Checks two parts of the SDK's usage tracking. Recorder, an AbstractSdk, logs every call it
 * receives as a string. The first test loads it into StatsManager by class name through the
 * private loadPluginClass, drives an activity through create, resume and pause, sends two events
 * and a pay, and compares the whole log. The second test checks that a resume and pause seven
 * simulated seconds apart add seven to the first usage timer's session and total times.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.game.unityhost.UnityGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


/** Stats hub (StatsManager via StatsServiceImpl from the start) and the usage timers. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    /**
     * Static because the SDK creates the recorders itself by class name, so the test reads their
     * calls from here rather than through an instance.
     */
    public static final List<String> calls = new ArrayList<>();

    /**
     * Kept apart from calls so hub traffic cannot change the order expected in the stats log.
     */
    public static final List<String> hubCalls = new ArrayList<>();

    /** A tracker/plugin that records what it is given (into calls). */
    public static class Recorder extends AbstractSdk {
        /**
         * Every callback logs through log(), so a subclass redirects all of them by overriding
         * this one method.
         */
        List<String> log() { return calls; }
        public boolean init(Context context) { log().add("init"); return true; }
        public void pay(double price, String orderNo, int amount, double money, int type) { log().add("pay " + orderNo + " " + type); }
        public void pay(double price, double money, int amount) { log().add("pay " + price); }
        public void event(Context context, String keyId) { log().add("event " + keyId); }
        public void event(Context context, String keyId, String value) { log().add("event " + keyId + "=" + value); }
        public void event(Context context, String keyId, HashMap<String, String> map) { log().add("event " + keyId + map); }
        public void onCreate(Activity activity) { log().add("create"); }
        public void onResume(Activity activity) { log().add("resume"); }
        public void onPause(Activity activity) { log().add("pause"); }
        public void onDestroy(Activity activity) { }
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
    }

    /** The same, as an analytics hub tracker (into hubCalls). */
    public static class HubRecorder extends Recorder {
        List<String> log() { return hubCalls; }
    }

    /** Adds one HubRecorder to the analytics hub's trackers (once per sandbox). */
    @SuppressWarnings("unchecked")
    public static void addRecorderToHub() throws Exception {
        // The hub's private plugins list is reached by reflection and changed in place, so the hub
        // itself sees the added tracker.
        java.lang.reflect.Field field = com.fm.analytics.AnalyticsHub.class.getDeclaredField("plugins");
        field.setAccessible(true);
        List<Object> trackers = (List<Object>) field.get(com.fm.analytics.AnalyticsHub.getInstance());
        for (Object tracker : trackers) {
            if (tracker instanceof HubRecorder) {
                return;
            }
        }
        trackers.add(new HubRecorder());
    }

    @Test
    public void statsPluginsGetInitLifecycleEventsAndPay() throws Exception {
        calls.clear();
        Method load = StatsManager.class.getDeclaredMethod("loadPluginClass", String.class);
        load.setAccessible(true);
        // True means loading succeeded; the log's first entry, init, shows the recorder was
        // initialised during loading.
        assertTrue((Boolean) load.invoke(StatsManager.getInstance(), Recorder.class.getName()));
        // setup runs create, start and resume, and pause adds the third lifecycle entry; onDestroy
        // logs nothing in any case.
        Robolectric.buildActivity(UnityGameActivity.class).setup().pause();
        HashMap<String, String> map = new HashMap<>();
        map.put("level", "3");
        StatsManager.getInstance().event("win", map);
        StatsManager.getInstance().event("tap", "button");
        // The logged entry, pay order-1 2, comes from the five-argument overload, which writes the
        // order number and its last argument.
        StatsManager.getInstance().pay(6f, "order-1", 2);
        assertEquals("[init, create, resume, pause, event win{level=3}, event tap=button, pay order-1 2]", calls.toString());
        assertTrue(StatsManager.getInstance().isQueryEventTrigger("win"));
        assertEquals(1, StatsManager.getInstance().queryAdTypeDisPlayCount("win,none"));
    }

    @Test
    public void usageTimerAddsElapsedSecondsOnPause() {
        // Baselines are read first, so the test holds whatever time earlier activity added to the
        // timer.
        UsageTimer timer = SdkManager.getInstance().usageTimers.get(0);
        long session = timer.sessionTime, total = timer.totalTime;
        SdkManager.getInstance().onResume();
        // With 7 simulated seconds between resume and pause, both totals grow by exactly 7, so the
        // timer counts whole seconds.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
        SdkManager.getInstance().onPause();
        assertEquals(session + 7, timer.sessionTime);
        assertEquals(total + 7, timer.totalTime);
    }
}
