/*
 * Holds one queued URL record. EventBatch fills it, isValid gates it on its required fields, and
 * UploadWorker reads category as the URL to request and type as the store id of the record.
 */
package com.xiaomi.onetrack.event;

import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger2;

import app.strings.StringDecoder2;

public class EventRecord {
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    private static final String TAG = null;

    /**
     * Has no default, unlike the other string fields, so it is null until setCategory runs.
     */
    private String category;
    private String content = "";
    private String source = "";
    private String sessionId = "";
    private int type = 0;
    private int state = 0;
    private long timestamp = 0;

    public String getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getContent() {
        return content;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getState() {
        return state;
    }

    /**
     * True only when category, content and sessionId are all non-empty; source, timestamp, type
     * and state are not checked. A record built from a batch whose event id is empty returns
     * false.
     */
    public boolean isValid() {
        try {
            return !TextUtils.isEmpty(this.category) && !TextUtils.isEmpty(this.content)
                    && !TextUtils.isEmpty(this.sessionId);
        } catch (Exception e) {
            Logger2.log(StringDecoder2.decode(new byte[]{}, 163), StringDecoder2.decode(new byte[]{}, 146) + e.getMessage());
        }
        return false;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
