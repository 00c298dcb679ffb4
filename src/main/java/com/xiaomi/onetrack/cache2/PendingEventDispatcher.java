/*
 * Runnable that replays the events stored by EventFileStore for the current date to a Callback,
 * then deletes every stored file, including the current one.
 */
package com.xiaomi.onetrack.cache2;

import com.xiaomi.onetrack.api.Callback;
import com.xiaomi.onetrack.util.Logger2;

import app.strings.StringDecoder;

import java.util.List;

import org.json.JSONObject;

public final class PendingEventDispatcher implements Runnable {
    public final Callback callback;

    public PendingEventDispatcher(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            List<JSONObject> events = EventFileStore.readAll();
            if (events != null && events.size() > 0) {
                for (JSONObject event : events) {
                    String key = event.optString(StringDecoder.decode(new byte[]{}, 174));
                    String value = event.optString(StringDecoder.decode(new byte[]{}, 253));
                    // Missing fields arrive as empty strings via optString. An exception here
                    // skips clearFiles, so the files stay for a later run.
                    this.callback.onEvent(key, value);
                }
            }
            EventFileStore.clearFiles(true);
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 40), StringDecoder.decode(new byte[]{}, 116) + e.toString());
        }
        // Outside the try so uploadPending is reset even after a failure, so a failed run does not
        // leave dispatchPending blocked.
        EventFileStore.setPending(false);
    }
}
