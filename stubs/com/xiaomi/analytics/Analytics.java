// Stand-in for the Xiaomi analytics service (com.xiaomi.analytics.Analytics): hands out trackers
// that record and log the actions they are given (nothing is sent anywhere).
package com.xiaomi.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Analytics {
    private static Analytics instance;
    /** Every action tracked, in order. */
    public static final List<Action> TRACKED = Collections.synchronizedList(new ArrayList<Action>());
    private boolean debugOn;

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void setDebugOn(boolean debugOn) {
        this.debugOn = debugOn;
    }

    public boolean isDebugOn() {
        return debugOn;
    }

    public Tracker getTracker(String trackerId) {
        return new Tracker(trackerId);
    }
}
