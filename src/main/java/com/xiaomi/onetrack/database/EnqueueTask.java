/*
 * When run, inserts each record of an EventBatch into the store, one call to
 * EventStore.insertEvent per record. Events of any other type, and batches without records, leave
 * the store untouched.
 */
package com.xiaomi.onetrack.database;

import com.xiaomi.onetrack.core.EventData;
import com.xiaomi.onetrack.event.EventBatch;
import com.xiaomi.onetrack.event.EventRecord;

/** Stores each monitor URL an event carries in the ping queue. */
public class EnqueueTask implements Runnable {
    public final EventStore store;
    public final EventData event;

    public EnqueueTask(EventStore store, EventData event) {
        this.store = store;
        this.event = event;
    }

    @Override
    public void run() {
        // The instanceof test also turns a null event into a no-op.
        if (event instanceof EventBatch && ((EventBatch) event).getRecords() != null) {
            for (EventRecord record : ((EventBatch) event).getRecords()) {
                EventStore.insertEvent(store, record);
            }
        }
    }
}
