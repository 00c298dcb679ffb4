package com.xiaomi.onetrack.schedule;

import com.xiaomi.onetrack.event.EventRecord;

import java.util.ArrayList;

/** Queued URL records read for pinging, and whether the queue was read to its end. */
public class EventQueryResult {
    public final int count;
    public final ArrayList<EventRecord> records;
    public final boolean finished;

    public EventQueryResult(int count, ArrayList<EventRecord> records, boolean finished) {
        this.count = count;
        this.records = records;
        this.finished = finished;
    }
}
