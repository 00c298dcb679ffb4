/*
 * Queues tracked events as JSON text until start() runs, then forwards them and every later event
 * to StatsReporter.report. The one shared instance guards the queue and the started flag with its
 * own lock.
 */
package app.stats.launch;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.upload.StatsReporter;

/** Hands the behaviour events to the stats upload (StatsReporter); events before start() wait for it. */
public class StatsLauncher {

    private static final StatsLauncher INSTANCE = new StatsLauncher();

    private final List<String> pending = new ArrayList<>();
    private boolean started;

    public static StatsLauncher getInstance() {
        return INSTANCE;
    }

    public void start() {
        List<String> events;
        synchronized (this) {
            started = true;
            // The queue is copied and cleared under the lock so reporting runs outside it. An
            // event tracked meanwhile already sees started as true and reports directly.
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (String event : events) {
            StatsReporter.report(event);
        }
    }

    public void track(String key, HashMap<String, String> params) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", key);
            event.put("params", new JSONObject(params == null ? new HashMap<String, String>() : params));
        } catch (Exception e) {
            // An event whose JSON cannot be built is dropped, not queued.
            return;
        }
        synchronized (this) {
            if (!started) {
                pending.add(event.toString());
                return;
            }
        }
        StatsReporter.report(event.toString());
    }
}
