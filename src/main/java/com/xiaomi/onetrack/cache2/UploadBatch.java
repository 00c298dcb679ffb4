package com.xiaomi.onetrack.cache2;

import org.json.JSONArray;

import java.util.ArrayList;

/** One batch of stored events read for upload: their JSON, count, row ids, and whether more wait. */
public class UploadBatch {
    public final JSONArray events;
    public final int count;
    public final ArrayList<Long> ids;
    public final boolean isLast;

    public UploadBatch(JSONArray events, int count, ArrayList<Long> ids, boolean isLast) {
        this.events = events;
        this.count = count;
        this.ids = ids;
        this.isLast = isLast;
    }
}
