// Stand-in for the Umeng analytics SDK's MobclickAgent: records and logs the events it is given.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    /** One recorded event: its id and parameters. */
    public static class Event {
        public final String id;
        public final Map<String, Object> params;

        Event(String id, Map<String, Object> params) {
            this.id = id;
            this.params = params;
        }
    }

    public static final List<Event> events = new ArrayList<>();
    public static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
        Log.i("MobclickAgent", "page mode " + mode);
    }

    public static synchronized void onEventObject(Context context, String eventId, Map<String, Object> params) {
        events.add(new Event(eventId, params == null ? new HashMap<String, Object>() : new HashMap<>(params)));
        Log.i("MobclickAgent", "event " + eventId + " " + params);
    }

    public static synchronized void onEvent(Context context, String eventId) {
        onEventObject(context, eventId, null);
    }
}
