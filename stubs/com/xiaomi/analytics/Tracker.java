// Stand-in for the Xiaomi analytics tracker (com.xiaomi.analytics.Tracker): records and logs each action.
package com.xiaomi.analytics;

import android.util.Log;

public class Tracker {
    public final String trackerId;

    public Tracker(String trackerId) {
        this.trackerId = trackerId;
    }

    public void track(String name, Action action) {
        track(name, action, LogEvent.IdType.TYPE_DEFAULT);
    }

    public void track(String name, Action action, LogEvent.IdType idType) {
        if (action == null) {
            return;
        }
        action.trackerId = trackerId;
        action.name = name;
        Analytics.TRACKED.add(action);
        Log.d("Analytics", "track " + trackerId + " " + name + " " + idType + " " + action);
    }
}
