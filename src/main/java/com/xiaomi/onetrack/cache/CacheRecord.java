/*
 * Plain holder for one cached row (key, percent, sequence, data and parsed params) that QueryTask
 * fills field by field, with toString joining every field into one text form.
 */
package com.xiaomi.onetrack.cache;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import org.json.JSONObject;

public class CacheRecord {
    public String key;
    public long percent;
    public long sequence;
    public String data;
    public JSONObject params;

    @Override
    public String toString() {
        // Key, data and params are each wrapped in single quotes; percent and sequence are not.
        return StringDecoder2.decode(new byte[]{}, 3) + key + "'" + StringDecoder.decode(new byte[]{}, 138) + percent
                + StringDecoder2.decode(new byte[]{}, 81) + sequence
                + StringDecoder.decode(new byte[]{}, 5) + data + "'" + StringDecoder.decode(new byte[]{}, 55) + params + "'}";
    }
}
