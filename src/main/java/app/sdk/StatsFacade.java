/*
 * Records three things for each event key passed to dispatch: a total count, a count of hits while
 * SdkManager reports a top Activity, and the time last seen. The getters read these back; counts
 * can be summed over comma-separated keys. setNames picks which keys are forwarded to the listener
 * set with setListener. Every public instance method is synchronized on the single instance, so
 * updates, queries and forwarding do not interleave.
 */
package app.sdk;

import app.analytics3.SdkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Counts and times of the behaviour events; tells the listener when a monitored event comes. */
public class StatsFacade {

    public interface Listener {
        void onEvent(String key, HashMap<String, String> params);
    }

    private static final StatsFacade INSTANCE = new StatsFacade();

    private final HashMap<String, Integer> totals = new HashMap<>();
    private final HashMap<String, Integer> insideCounts = new HashMap<>();
    private final HashMap<String, Long> timestamps = new HashMap<>();
    private final List<String> names = new ArrayList<>();
    private Listener listener;

    public static StatsFacade getInstance() {
        return INSTANCE;
    }

    public synchronized void dispatch(String key, HashMap<String, String> params) {
        Integer total = totals.get(key);
        // A first event stores 1 and later ones add one, so the total equals the number of
        // dispatch calls for that key.
        totals.put(key, total == null ? 1 : total + 1);
        // Counted only while an Activity is on top, so getCount never exceeds getTotal for the
        // same keys.
        if (SdkManager.getSdk().getTopActivity() != null) {
            Integer inside = insideCounts.get(key);
            insideCounts.put(key, inside == null ? 1 : inside + 1);
        }
        timestamps.put(key, System.currentTimeMillis());
        // The listener runs under the instance lock on the dispatching thread, so other dispatches
        // and queries wait until it returns.
        if (listener != null && names.contains(key)) {
            listener.onEvent(key, params);
        }
    }

    /** True once the event has come. */
    public synchronized boolean getFlag(String key) {
        return timestamps.containsKey(key);
    }

    /** How often the comma-separated events came. */
    public synchronized int getTotal(String keys) {
        return sum(totals, keys);
    }

    /** How often the comma-separated events came while the app showed an Activity. */
    public synchronized int getCount(String keys) {
        return sum(insideCounts, keys);
    }

    private static int sum(HashMap<String, Integer> counts, String keys) {
        int sum = 0;
        if (keys != null) {
            // Each part is trimmed before the lookup and unknown keys add 0. Example: "a, b" with
            // a=2 and b never seen gives 2. Null keys give 0.
            for (String key : keys.split(",")) {
                Integer count = counts.get(key.trim());
                sum += count == null ? 0 : count;
            }
        }
        return sum;
    }

    /** When the event last came (ms), 0 if never. */
    public synchronized long getTimestamp(String key) {
        Long time = timestamps.get(key);
        return time == null ? 0L : time;
    }

    /**
     * Replaces the forwarded set rather than adding to it; null leaves no key forwarded.
     */
    public synchronized void setNames(List<String> events) {
        names.clear();
        if (events != null) {
            names.addAll(events);
        }
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }
}
