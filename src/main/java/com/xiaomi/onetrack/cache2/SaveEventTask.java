/*
 * Runnable that stores one EventData in the given EventCache, queues it in EventStore, logs it,
 * and asks UploadManager to schedule an upload at the event's own priority.
 */
package com.xiaomi.onetrack.cache2;

import com.xiaomi.onetrack.core.EventData;
import com.xiaomi.onetrack.database.EventStore;
import com.xiaomi.onetrack.util.Logger2;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class SaveEventTask implements Runnable {
    public final EventCache store;
    public final EventData event;

    public SaveEventTask(EventCache store, EventData event) {
        this.store = store;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            // Steps run in order inside one try: if saving throws, the event is not queued and no
            // upload is scheduled; any exception is only logged.
            EventCache.saveEvent(store, event);
            EventStore.getInstance().enqueueEvent(event);

            Logger2.debug(StringDecoder.decode(new byte[]{}, 27), StringDecoder.decode(new byte[]{}, 209) + event.getSessionId() + StringDecoder.decode(new byte[]{}, 213) + event.getParams().toString());
            int priority = event.getPriority();
            UploadManager.getInstance().scheduleUpload(priority, false);
        } catch (Exception e) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 230), StringDecoder.decode(new byte[]{}, 72), e);
        }
    }
}
