/*
 * Reports analytics events through the Umeng SDK, adding device and user fields and duration
 * values to each event. init configures the SDK once and records the session start time, which
 * buildDurationParams later subtracts from the current time. trackEvent, trackTimedEvent and
 * logEventWithParams each build a duration map and pass it to logEvent. logEvent merges that map
 * into buildEventParams and sends it only when SdkManager supplies a display context.
 */
package app.analytics2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.owncoa.DeviceInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import app.device.DeviceInfo2;
import app.device.LogUtils;
import app.analytics3.EventReporter;
import app.analytics3.SdkManager;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.util.HashMap;
import java.util.Map;

public class Analytics2 {
    /**
     * Overwritten by trackEvent with DeviceInfo's session value, but only when the event key
     * equals one decoded name.
     */
    private static String cachedValue = "";
    public static final String tag = StringDecoder2.decode(new byte[]{}, 140);
    /**
     * Millisecond wall-clock time recorded by init; stays 0 until init runs.
     */
    private static long sessionStart = 0;
    private static boolean initialized = false;

    public static void init(Context context) {
        // A second call returns here, so the SDK is configured and the session start time is
        // recorded only once.
        if (initialized) {
            return;
        }
        initialized = true;
        sessionStart = System.currentTimeMillis();
        UMGameAgent.init(context);
        // The app key and push secret are read from manifest meta-data, while the channel comes
        // from DeviceInfo.
        String appKey = DeviceInfo2.getMetaDataString(context, StringDecoder2.decode(new byte[]{}, 82));
        String pushSecret = DeviceInfo2.getMetaDataString(context, StringDecoder2.decode(new byte[]{}, 229));
        String channelId = DeviceInfo.getChannel();
        LogUtils.logDebug(ByteStringDecoder.decode(new byte[]{}, 101), ByteStringDecoder.decode(new byte[]{}, 76) + channelId);
        UMConfigure.init(context, appKey, channelId, 1, pushSecret);
        UMConfigure.setLogEnabled(true);
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
    }

    /**
     * The channel id and version name are always added, but the user id and name only when
     * non-empty. Custom entries are copied last, so a custom key replaces a built-in field with
     * the same key. A null custom map yields only the built-in fields.
     */
    public static HashMap<String, Object> buildBaseParams(Map<String, String> custom) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(ByteStringDecoder.decode(new byte[]{}, 211), DeviceInfo.getChannelId());
        if (!TextUtils.isEmpty(DeviceInfo.getUserId())) {
            params.put(ByteStringDecoder.decode(new byte[]{}, 129), DeviceInfo.getUserId());
        }
        if (!TextUtils.isEmpty(DeviceInfo.getUserName())) {
            params.put(ByteStringDecoder.decode(new byte[]{}, 232), DeviceInfo.getUserName());
        }
        params.put(ByteStringDecoder.decode(new byte[]{}, 85), DeviceInfo.getVersionName());
        if (custom != null) {
            for (String key : custom.keySet()) {
                params.put(key, custom.get(key));
            }
        }
        return params;
    }

    public static void trackEvent(String key) {
        // The decoded constant is on the left of equals, so a null key only fails the match
        // instead of throwing here.
        if (ByteStringDecoder.decode(new byte[]{}, 115).equals(key)) {
            cachedValue = DeviceInfo.getSessionValue();
        }
        // Passing 0 makes buildDurationParams derive the duration from EventReporter's start time.
        logEvent(key, buildDurationParams(key, 0));
    }

    /**
     * A non-zero durationSeconds is used as given, and 0 falls back to the derived duration.
     */
    public static void trackTimedEvent(String eventId, int durationSeconds) {
        Log.i(StringDecoder2.decode(new byte[]{}, 151), StringDecoder2.decode(new byte[]{}, 71) + eventId);
        logEvent(eventId, buildDurationParams(eventId, durationSeconds));
    }

    public static void logEvent(String eventId, Map<String, Object> extras) {
        Log.i(ByteStringDecoder.decode(new byte[]{}, 71), ByteStringDecoder.decode(new byte[]{}, 255) + eventId + ByteStringDecoder.decode(new byte[]{}, 255) + extras);
        // Without a display context the event is not sent at all, although the log line above is
        // still written.
        Context context = SdkManager.getSdk().getDisplayContext();
        if (context != null) {
            // Null extras send a bare event without the base fields. Otherwise extras are merged
            // over the base fields and win on matching keys.
            if (extras != null) {
                MobclickAgent.onEventObject(context, eventId, buildEventParams(extras));
            } else {
                MobclickAgent.onEvent(context, eventId);
            }
        }
    }

    public static void logEventWithParams(String eventId, Map<String, Object> params) {
        // Caller params are applied with putAll after the duration fields, so they replace any
        // entries with the same key.
        Map<String, Object> eventParams = buildDurationParams(eventId, 0);
        if (params != null) {
            eventParams.putAll(params);
        }
        logEvent(eventId, eventParams);
    }

    /**
     * Builds the map handed to the SDK. The channel id and version name are always added, and the
     * user id and name only when non-empty. Then every custom entry is added, replacing any
     * built-in field with the same key.
     */
    public static HashMap<String, Object> buildEventParams(Map<String, Object> custom) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(StringDecoder2.decode(new byte[]{}, 217), DeviceInfo.getChannelId());
        if (!TextUtils.isEmpty(DeviceInfo.getUserId())) {
            params.put(StringDecoder2.decode(new byte[]{}, 197), DeviceInfo.getUserId());
        }
        if (!TextUtils.isEmpty(DeviceInfo.getUserName())) {
            params.put(StringDecoder2.decode(new byte[]{}, 100), DeviceInfo.getUserName());
        }
        params.put(ByteStringDecoder.decode(new byte[]{}, 122), DeviceInfo.getVersionName());
        if (custom != null) {
            for (String key : custom.keySet()) {
                params.put(key, custom.get(key));
            }
        }
        return params;
    }

    /**
     * Starts from buildBaseParams(null), then adds the elapsed session time in milliseconds and a
     * duration in seconds.
     */
    private static HashMap<String, Object> buildDurationParams(String eventId, int durationSeconds) {
        HashMap<String, Object> params = buildBaseParams(null);
        // Example: with init run 1,500 ms ago this stores 1500, and a negative difference from a
        // clock change is clamped to 0.
        int sessionDurationMs = (int) (System.currentTimeMillis() - sessionStart);
        if (sessionDurationMs < 0) {
            sessionDurationMs = 0;
        }
        params.put(ByteStringDecoder.decode(new byte[]{}, 41), Integer.valueOf(sessionDurationMs));
        // Example: an EventReporter start time 12,700 ms ago gives 12 through integer division.
        if (durationSeconds == 0) {
            durationSeconds = (int) ((System.currentTimeMillis() - EventReporter.getStartTime()) / 1000);
        }
        // Durations above 40 seconds are reported as 40.
        if (durationSeconds > 40) {
            // In the capped branch the value is written as an Integer and as a String, plus one
            // extra marker entry. For example, 75 seconds becomes 40 and "40".
            params.put(ByteStringDecoder.decode(new byte[]{}, 81), 40);
            params.put(StringDecoder2.decode(new byte[]{}, 120), "" + 40);
            params.put(ByteStringDecoder.decode(new byte[]{}, 75), ByteStringDecoder.decode(new byte[]{}, 199));
        } else {
            // Values of 40 or less, including negatives, are stored unchanged as both an Integer
            // and a String.
            params.put(ByteStringDecoder.decode(new byte[]{}, 140), Integer.valueOf(durationSeconds));
            params.put(ByteStringDecoder.decode(new byte[]{}, 247), "" + durationSeconds);
        }
        return params;
    }
}
