/*
 * Builds an event that carries a list of URL records. The constructor fills the event fields from
 * its arguments, parses the JSON params and reads a priority from ConfigManager. parseEvents then
 * turns each non-empty URL in the nested object's URL array into an EventRecord, and
 * removeEventsField drops that array. parseEvents must run before removeEventsField, since it
 * reads the array the latter deletes. A failure in the constructor is logged and leaves the object
 * partly filled.
 */
package com.xiaomi.onetrack.event;

import android.text.TextUtils;

import com.xiaomi.onetrack.cache.ConfigManager;
import com.xiaomi.onetrack.core.EventData;
import com.xiaomi.onetrack.util.Logger2;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventBatch extends EventData {
    /**
     * Stays null until parseEvents finds a non-empty URL array, so callers must handle a null
     * list.
     */
    private List<EventRecord> records = null;
    private static final String TAG = null;

    public List<EventRecord> getRecords() {
        return records;
    }

    public EventBatch(String eventName, String sessionId, String eventId, String params) {
        try {
            setEventName(eventName);
            setEventId(eventId);
            setSessionId(sessionId);
            setCreateTime(System.currentTimeMillis());
            JSONObject json = new JSONObject(params);
            // getJSONObject throws when the key is missing or not an object, which jumps to the
            // catch before setParams, the priority and the parsing run.
            JSONObject paramsObject = json.getJSONObject(ByteStringDecoder.decode(new byte[]{}, 80));
            // paramsObject is the nested object held inside json, so removing the URL array later
            // also removes it from these stored params.
            setParams(json);
            setPriority(ConfigManager.getInstance().getInt(eventName, eventId, StringDecoder2.decode(new byte[]{}, 74), 0));
            parseEvents(paramsObject);
            removeEventsField(paramsObject);
        } catch (Exception e) {
            Logger2.logError(StringDecoder2.decode(new byte[]{}, 241), StringDecoder2.decode(new byte[]{}, 123) + e.toString());
        }
    }

    private void removeEventsField(JSONObject json) {
        if (json == null) {
            return;
        }
        if (json.has(ParamKeys.KEY_URLS)) {
            json.remove(ParamKeys.KEY_URLS);
        }
    }

    public void parseEvents(JSONObject extra) {
        if (extra == null) {
            return;
        }
        try {
            JSONArray urls = extra.optJSONArray(ParamKeys.KEY_URLS);
            if (urls != null && urls.length() > 0) {
                ArrayList<EventRecord> recordList = new ArrayList<>();
                for (int i = 0; i < urls.length(); i++) {
                    String url = urls.optString(i);
                    if (!TextUtils.isEmpty(url)) {
                        // Make the entry unique by appending a random UUID
                        if (url.contains(StringDecoder2.decode(new byte[]{}, 99))
                                && !url.contains(ByteStringDecoder.decode(new byte[]{}, 3))) {
                            // The separator placed before the UUID depends on whether the URL
                            // already contains the decoded substring checked here; either way,
                            // repeated input URLs end up as distinct records.
                            if (url.contains(ByteStringDecoder.decode(new byte[]{}, 235))) {
                                url += StringDecoder2.decode(new byte[]{}, 79) + UUID.randomUUID().toString();
                            } else {
                                url += ByteStringDecoder.decode(new byte[]{}, 112) + UUID.randomUUID().toString();
                            }
                        }
                        EventRecord eventRecord = new EventRecord();
                        eventRecord.setContent(getEventName());
                        // The batch's session id goes into the record's source, and on the next
                        // lines its event id goes into the record's sessionId field, which isValid
                        // requires to be non-empty.
                        eventRecord.setSource(getSessionId());
                        eventRecord.setTimestamp(getCreateTime());
                        eventRecord.setSessionId(getEventId());
                        eventRecord.setCategory(url);
                        recordList.add(eventRecord);
                    }
                }
                // Replaces any earlier list. If every entry was empty, an empty list is stored
                // rather than null.
                this.records = recordList;
            }
        } catch (Throwable e) {
            Logger2.log(ByteStringDecoder.decode(new byte[]{}, 230), ByteStringDecoder.decode(new byte[]{}, 194) + e.getMessage());
        }
    }
}
