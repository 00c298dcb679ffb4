/*
 * Prunes the event table by counting, then deleting, the rows that match a selection bound to a
 * cutoff timestamp. The cutoff is the start of the day seven days back. Query and delete share the
 * same selection and arguments, so they look at the same rows. The work holds the EventStore's
 * database helper as a lock, so other code that synchronizes on that helper waits. Failures are
 * logged rather than thrown, and the cursor is closed in every case.
 */
package com.xiaomi.onetrack.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.onetrack.util.Logger2;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.Calendar;

public class InitTask
        implements Runnable
{
    public final EventStore eventStore;

    public InitTask(EventStore eventStore) {
        this.eventStore = eventStore;
    }

    @Override
    public void run()
    {
        synchronized (EventStore.getDbHelper(eventStore))
        {
            Cursor cursor = null;
            try
            {
                SQLiteDatabase database = EventStore.getDbHelper(eventStore).getWritableDatabase();
                // Start of the day seven days ago
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Calendar is lenient by default, so a day of year that goes negative rolls into
                // the previous year. For example, January 3 (day 3) minus 7 gives -4, which
                // becomes December 27 of the year before.
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 7);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                // MILLISECOND is not reset, so the cutoff keeps the current millisecond part, 0 to
                // 999 past midnight.
                calendar.set(Calendar.SECOND, 0);
                long cutoffTime = calendar.getTimeInMillis();
                String selection = StringDecoder.decode(new byte[]{}, 137);
                String[] selectionArgs = new String[1];
                selectionArgs[0] = Long.toString(cutoffTime);
                // An empty projection is passed because only the row count of this cursor is read.
                cursor = database.query(StringDecoder.decode(new byte[]{}, 52), new String[0], selection, selectionArgs, null, null, StringDecoder.decode(new byte[]{}, 56));
                if (cursor.getCount() != 0)
                {
                    // The delete runs only when the query found at least one row, and the count of
                    // deleted rows is logged.
                    int deletedCount = database.delete(StringDecoder2.decode(new byte[]{}, 98), selection, selectionArgs);
                    Logger2.i(StringDecoder2.decode(new byte[]{-88, -52, -127, -18, -128, -23, -99, -14, -128, -51, -84, -62, -93, -60, -95, -45}, 233), StringDecoder.decode(new byte[]{}, 35) + deletedCount);
                }
                if (Logger2.DEBUG)
                {
                    // The total returned by countEvents is logged only in debug builds.
                    Logger2.i(StringDecoder2.decode(new byte[]{}, 101), StringDecoder2.decode(new byte[]{}, 101) + eventStore.countEvents());
                }
            }
            catch (Exception e)
            {
                Logger2.e(StringDecoder2.decode(new byte[]{}, 227), StringDecoder2.decode(new byte[]{}, 185) + e);
            }
            finally
            {
                // The cursor stays null if getWritableDatabase or the query throws, so the null
                // check is needed.
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
    }
}
