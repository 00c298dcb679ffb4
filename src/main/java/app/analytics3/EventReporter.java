/*
 * Sends analytics events to AnalyticsEvents and posts simple HTTP requests in the background.
 * reportEvent, reportSingle and reportWithParams all end in reportInternal, which copies the
 * attributes, logs the event type and hands both to the tracker. reportLevel keeps static state
 * (level, startTime) so that each level from 1 to 3 is reported at most once per process, in
 * rising order, with the CPU ABI and the time since the first level. sendRequest runs a POST on
 * the shared executor and hands the response body, or an empty string, to an optional callback.
 */
package app.analytics3;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.talmetec.events.AnalyticsEvents;

import app.device.KvStore;
import app.device.LaunchTimer;
import app.device.LogUtils;
import app.executor.ExecutorManager;
import app.http.client.HttpApi;
import app.http.client.HttpResponse;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import app.util.TimeUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public final class EventReporter {

    /**
     * The event name is used as the attribute key and as its value, so reportEvent("x") sends
     * event x with the attributes {x: x}.
     */
    public static void reportEvent(String event) {
        reportSingle(event, event);
    }

    public interface Callback {
        void onResult(String data);
    }

    /**
     * Returns at once: the POST with an empty body runs on an executor thread, and the callback is
     * invoked on that thread rather than the caller's.
     */
    public static void sendRequest(final String url, final Callback callback) {
        LogUtils.log(StringDecoder2.decode(new byte[]{}, 230), StringDecoder2.decode(new byte[]{}, 244) + url);
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse resp = new HttpApi().postString(url, "");
                // Any status other than 200, including other 2xx codes, counts as failure, and the
                // callback then gets an empty string, not null.
                if (resp.getCode() == HttpURLConnection.HTTP_OK) {
                    LogUtils.log(StringDecoder2.decode(new byte[]{}, 107), StringDecoder.decode(new byte[]{}, 96) + resp.readBody());
                    if (null != callback) {
                        callback.onResult(resp.readBody());
                    }
                } else {
                    if (callback != null) {
                        callback.onResult("");
                    }
                    LogUtils.log(StringDecoder.decode(new byte[]{}, 19), StringDecoder.decode(new byte[]{}, 91));
                }
            }
        });
    }

    /**
     * Highest level seen so far. It starts at -1 so the first call with level 0 or higher passes
     * the check in reportLevel. It is static and unsynchronized.
     */
    public static int level = -1;

    /**
     * Stays 0 until the first reportLevel call that raises the level, and then holds that
     * wall-clock time in milliseconds.
     */
    public static long startTime;

    public static void reportWithParams(String eventType, Map<String, String> eventAttr) {
        reportInternal(eventType, eventAttr, false);
    }

    /**
     * Levels only move upward: reporting 2 after 3, or 3 twice, returns without sending anything.
     * Other values, such as 5, still raise level and set startTime but send no event.
     */
    public static void reportLevel(int reportLevel) {
        if (reportLevel <= level) {
            return;
        }
        level = reportLevel;
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        String eventType = "";
        switch (level) {
            case 1:
                eventType = StringDecoder.decode(new byte[]{}, 0);
                break;
            case 2:
                eventType = StringDecoder2.decode(new byte[]{}, 110);
                break;
            case 3:
                eventType = StringDecoder2.decode(new byte[]{}, 81);
                break;
            default:
                break;
        }
        // eventType stays empty for levels without a case, which skips all reporting below.
        if (eventType.length() > 0) {
            ArrayMap<String, String> eventAttr = new ArrayMap<String, String>(1);
            eventAttr.put(StringDecoder.decode(new byte[]{}, 23), Build.CPU_ABI);
            // time since the first reported level, capped at ten minutes and rounded down to 100 ms
            long length = System.currentTimeMillis() - startTime;
            if (length > TimeUtils.MINUTE_MILLIS * 10) {
                length = TimeUtils.MINUTE_MILLIS * 10;
            }
            // A negative gap, which happens if the system clock moves back after startTime, is
            // sent as -1. Otherwise the gap is rounded down, so 1234 ms is sent as "1200".
            if (length < 0) {
                length = -1;
            } else {
                length = length / 100L * 100L;
            }
            eventAttr.put(StringDecoder2.decode(new byte[]{}, 239), "" + length);
            // For this one event type, an extra event is sent first with the same attribute map,
            // so both events carry the ABI and the duration.
            if (eventType.equals(StringDecoder.decode(new byte[]{}, 117))) {
                reportWithParams(StringDecoder.decode(new byte[]{}, 191), eventAttr);
            }
            reportWithParams(eventType, eventAttr);
            if (TextUtils.equals(eventType, StringDecoder.decode(new byte[]{}, 243))) {
                // The launch elapsed time from LaunchTimer is sent only when the stored int is 0,
                // and a stored flag is set to 1 before that event is reported.
                if (KvStore.getInt(StringDecoder2.decode(new byte[]{}, 202), 0) == 0) {
                    Map<String, String> attr = new HashMap<String, String>();
                    long startElapsedTime = LaunchTimer.getInstance().getElapsedTime();
                    attr.put(StringDecoder.decode(new byte[]{}, 216), String.valueOf(startElapsedTime));
                    KvStore.putInt(StringDecoder2.decode(new byte[]{}, 230), 1);
                    reportWithParams(StringDecoder.decode(new byte[]{}, 99), attr);
                }
            }
        }
    }

    public static long getStartTime() {
        return startTime;
    }

    public static void reportSingle(String eventType, String attr) {
        ArrayMap<String, String> eventAttr = new ArrayMap<String, String>(1);
        eventAttr.put(eventType, attr);
        reportWithParams(eventType, eventAttr);
    }

    /**
     * Copies the entries into a new HashMap, so the tracker always gets a HashMap whatever map
     * type the caller passed in. A null map becomes an empty attribute map.
     */
    public static void reportInternal(String eventType, Map<String, String> eventAttr, boolean useUserTrack2) {
        HashMap<String, String> attr = new HashMap<String, String>();
        if (null != eventAttr) {
            for (String key : eventAttr.keySet()) {
                attr.put(key, eventAttr.get(key));
            }
        }
        LogUtils.log(StringDecoder.decode(new byte[]{}, 107), StringDecoder.decode(new byte[]{}, 160) + eventType);
        AnalyticsEvents.trackEventMap(eventType, attr);
    }
}
