/*
 * Builds an event from raw strings: the setters fill its fields, the params text is parsed as
 * JSON, and priority is read from ConfigManager using the event name and session id.
 */
package com.xiaomi.onetrack.event2;

import com.xiaomi.onetrack.cache.ConfigManager;
import com.xiaomi.onetrack.core.EventData;
import com.xiaomi.onetrack.util.Logger2;

import app.strings.AdLog;
import app.strings.StringDecoder2;

import org.json.JSONObject;

public class PendingEvent extends EventData {
    private static final String TAG = null;

    public PendingEvent(String eventName, String eventId, String sessionId, String params) {
        // Any failure, such as params text that is not valid JSON, is only logged. Fields set
        // before the failure keep their values, while params and priority may stay null and 0, in
        // which case isValid returns false.
        try {
            setEventName(eventName);
            setSessionId(sessionId);
            setEventId(eventId);
            setCreateTime(System.currentTimeMillis());

            JSONObject jsonObject = new JSONObject(params);
            setParams(jsonObject);
            int priority = ConfigManager.getInstance().getInt(eventName, sessionId, StringDecoder2.decode(new byte[]{}, 92), 1);
            setPriority(priority);
        } catch (Exception e) {
            Logger2.error(AdLog.decode(new byte[]{}, 201), StringDecoder2.decode(new byte[]{}, 180) + e.toString());
        }
    }

}
