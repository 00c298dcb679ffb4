/*
 * Uploads stored events by requesting each record's URL. uploadPending first checks canUpload,
 * then repeatedly prunes old events, queries a batch and sends each record through
 * HttpClient.followRedirects. Ids that succeeded are deleted and the rest are passed to
 * markUploaded. It runs on the caller's thread, which is the UploadScheduler handler thread in the
 * code shown. Any Throwable ends the run and is only logged.
 */
package com.xiaomi.onetrack.schedule;

import com.xiaomi.onetrack.database.EventStore;
import com.xiaomi.onetrack.event.EventRecord;
import com.xiaomi.onetrack.network.HttpClient;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.LogFilter;
import com.xiaomi.onetrack.util.Logger2;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.util.ArrayList;

public class UploadWorker {
    private static final String TAG = null;

    public static void uploadPending() {
        try {
            if (!canUpload()) {
                return;
            }
            Logger2.log(StringDecoder2.decode(new byte[]{}, 70), StringDecoder2.decode(new byte[]{}, 121));
            // Counts non-empty batches handled. The loop also stops on a finished batch or on an
            // empty or null query result.
            int count = 0;
            // Handle at most 21 batches per run
            while (count <= 20) {
                // Pruning runs before every query, so aged rows are removed before a batch is
                // read.
                EventStore.getInstance().deleteOldEvents();
                EventQueryResult events = EventStore.getInstance().queryEvents();
                if (events != null) {
                    ArrayList<EventRecord> records = events.records;
                    if (records != null && records.size() > 0) {
                        ArrayList<Integer> needDelete = new ArrayList<>();
                        ArrayList<Integer> needUpdate = new ArrayList<>();
                        for (EventRecord record : events.records) {
                            // Requests run one after another and block this thread, so one slow
                            // URL delays the rest of the batch.
                            boolean isSuccess = HttpClient.followRedirects(record.getCategory());
                            // The record's type value serves as its row id for the delete and
                            // update calls below.
                            int id = record.getType();
                            if (isSuccess) {
                                needDelete.add(id);
                            } else {
                                needUpdate.add(id);
                            }
                        }
                        if (needDelete.size() > 0) {
                            EventStore.getInstance().deleteByIds(needDelete);
                        }
                        if (needUpdate.size() > 0) {
                            EventStore.getInstance().markUploaded(needUpdate);
                        }
                        count++;
                        // The finished flag marks the last batch; otherwise the loop queries
                        // again.
                        if (events.finished) {
                            Logger2.log(ByteStringDecoder.decode(new byte[]{}, 170), StringDecoder2.decode(new byte[]{}, 175));
                            return;
                        }
                        continue;
                    }
                }
                // Reached when the query returns null or an empty batch.
                Logger2.log(ByteStringDecoder.decode(new byte[]{}, 167), StringDecoder2.decode(new byte[]{}, 235));
                return;
            }
        } catch (Throwable e) {
            Logger2.log(ByteStringDecoder.decode(new byte[]{}, 204), StringDecoder2.decode(new byte[]{}, 238) + e.getMessage());
        }
    }

    /**
     * Three checks in order, each logging and returning false: a LogFilter check on a decoded key,
     * network connectivity, and a stored event count of zero.
     */
    private static boolean canUpload() {
        if (LogFilter.check(StringDecoder2.decode(new byte[]{}, 8))) {
            Logger2.log(StringDecoder2.decode(new byte[]{}, 130), StringDecoder2.decode(new byte[]{}, 248));
            return false;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            Logger2.log(StringDecoder2.decode(new byte[]{}, 233), ByteStringDecoder.decode(new byte[]{}, 18));
            return false;
        }
        if (EventStore.getInstance().countEvents() == 0L) {
            Logger2.log(ByteStringDecoder.decode(new byte[]{}, 86), StringDecoder2.decode(new byte[]{}, 247));
            return false;
        }
        return true;
    }
}
