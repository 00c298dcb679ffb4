/*
 * Runnable that removes events older than a cutoff from the database behind an EventCache and then
 * records whether any events remain. All work runs while holding the monitor of the store's
 * database helper, so it is serialized with any other code synchronizing on that helper. Rows are
 * first queried with the cutoff, deleted only if the query found some, and the remaining count
 * from EventCache.getInstance() is passed to OneTrackConfig.updateCacheEmpty.
 */
package com.xiaomi.onetrack.cache2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.onetrack.cache.OneTrackConfig;
import com.xiaomi.onetrack.util.Logger2;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.Calendar;

public class ExpiredEventCleaner implements Runnable {
    public final EventCache store;

    public ExpiredEventCleaner(EventCache store) {
        this.store = store;
    }

    @Override
    public void run() {
        Cursor cursor;
        synchronized (EventCache.getDbHelper(store)) {
            cursor = null;
            try {
                try {
                    SQLiteDatabase db = EventCache.getDbHelper(store).getWritableDatabase();
                    // midnight, seven days ago
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // A Calendar from getInstance is lenient, so going below day 1 rolls into the
                    // previous year, e.g. day 3 becomes day 361 or 362 of the prior year.
                    // Milliseconds are not reset, so the cutoff keeps the current millisecond
                    // part.
                    calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 7);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    long timestamp = calendar.getTimeInMillis();
                    String selection = StringDecoder2.decode(new byte[]{}, 140);
                    String[] selectionArgs = {Long.toString(timestamp)};
                    cursor = db.query(StringDecoder.decode(new byte[]{}, 248), new String[0], selection, selectionArgs, null, null, StringDecoder.decode(new byte[]{}, 161));
                    // The delete runs only when the query matched rows, using the same selection
                    // and argument.
                    if (cursor.getCount() != 0) {
                        int deletedRows = db.delete(StringDecoder.decode(new byte[]{}, 31), selection, selectionArgs);
                        Logger2.debug(StringDecoder2.decode(new byte[]{}, 147), StringDecoder2.decode(new byte[]{}, 182) + deletedRows);
                    }
                    long count = EventCache.getInstance().getCount();
                    OneTrackConfig.updateCacheEmpty(count == 0);
                    Logger2.debug(StringDecoder2.decode(new byte[]{}, 89), StringDecoder.decode(new byte[]{}, 183) + count);
                    if (cursor == null) {
                        return;
                    }
                } catch (Exception e) {
                    // Failures are logged as warnings and not rethrown; the cursor, if opened, is
                    // closed after this block.
                    Logger2.warn(StringDecoder.decode(new byte[]{}, 234), StringDecoder.decode(new byte[]{}, 4) + e);
                    if (cursor == null) {
                        return;
                    }
                }
                cursor.close();
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
    }
}
