/*
 * Stores event records in a one-table SQLite database behind a lazily created singleton and hands
 * them back in batches. Writes come in through insertRecord, or through tasks posted to
 * WorkThread. queryEvents reads rows in a fixed order, keeps those that isExpired lets through,
 * and stops after 100. Callers then remove rows by id with deleteByIds, update them with
 * markUploaded, or sweep rows that match a retry-count condition with deleteOldEvents. Every
 * public method that reads or writes rows, except countEvents, locks on the shared DatabaseHelper,
 * so those calls never overlap across threads.
 */
package com.xiaomi.onetrack.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.cache.OneTrackConfig;
import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.core.EventData;
import com.xiaomi.onetrack.event.EventRecord;
import com.xiaomi.onetrack.schedule.EventQueryResult;
import com.xiaomi.onetrack.thread.WorkThread;
import com.xiaomi.onetrack.util.Logger2;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.ArrayList;

public class EventStore {

    /**
     * isExpired age-checks retry counts from 1 to 3; rows with a count of 4 or more are never
     * returned by queryEvents. deleteOldEvents binds this value as the single parameter of its
     * condition.
     */
    private static final int RETRY_LIMIT = 4;
    private static final int MAX_AGE_SECONDS = 300;
    private static final int MAX_QUERY_LIMIT = 100;
    private static final String LOG_TAG = null;
    private static final String SECONDARY_TAG = null;

    /**
     * Shared helper and also the lock object that serializes database work here; a caller that
     * locks on the object from getDbHelper joins the same lock.
     */
    private final DatabaseHelper dbHelper;
    private static final int MAX_DB_SIZE = 200 * 1024;
    private static final int CLEAN_BATCH_SIZE = 7;
    private static EventStore instance = null;

    private EventStore() {
        Context appContext = AppContext.get();
        /**
         * 数据库
         * */
        dbHelper = new DatabaseHelper(appContext);
        // Runs on construction, so with the singleton InitTask is queued once, unless initTasks is
        // also called directly.
        initTasks();
    }

    /**
     * Static entry point that lets callers outside the class reach the private insertRecord.
     */
    public static long insertEvent(EventStore eventStore, EventRecord event) {
        return eventStore.insertRecord(event);
    }

    /**
     * A null where clause deletes every row; failures are only printed. The only caller is
     * queryEvents, which already holds the dbHelper lock.
     */
    private void clearTable() {
        try {
            dbHelper.getWritableDatabase().delete(StringDecoder.decode(new byte[]{}, 197), null,
                    null);
            Logger2.i(StringDecoder2.decode(new byte[]{}, 48), StringDecoder2.decode(new byte[]{}, 31));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public EventQueryResult queryEvents() {
        synchronized (dbHelper) {
            Cursor cursor = null;
            //最多读取100条记录
            try {
                // No selection, so every row is read in the order the sort clause gives; filtering
                // and the 100-row cap happen in the loop below.
                cursor = dbHelper.getReadableDatabase().query(StringDecoder2.decode(new byte[]{},
                        219), null, null, null, null, null,
                        StringDecoder.decode(new byte[]{}, 112));
                int statusIndex = cursor.getColumnIndex(StringDecoder2.decode(new byte[]{}, 158));
                cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 193));
                cursor.getColumnIndex(StringDecoder2.decode(new byte[]{}, 9));
                cursor.getColumnIndex(StringDecoder2.decode(new byte[]{}, 60));
                int timestampIndex =
                        cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 78));
                int dataIndex = cursor.getColumnIndex(StringDecoder2.decode(new byte[]{}, 219));
                int retryStateIndex =
                        cursor.getColumnIndex(StringDecoder2.decode(new byte[]{}, 195));
                int count = 0;
                ArrayList<EventRecord> list = new ArrayList<>();
                long now = System.currentTimeMillis();
                while (cursor.moveToNext()) {
                    int retryCount = cursor.getInt(retryStateIndex);
                    long timestamp = cursor.getLong(timestampIndex);
                    // A true result means the row is due to be returned; rows that fail are
                    // skipped and do not count toward the limit.
                    if (isExpired(now, timestamp, retryCount)) {
                        int type = cursor.getInt(statusIndex);
                        String category = cursor.getString(dataIndex);


                        EventRecord eventRecord = new EventRecord();

                        eventRecord.setCategory(category);
                        eventRecord.setType(type);
                        eventRecord.setTimestamp(timestamp);
                        eventRecord.setState(retryCount);
                        list.add(eventRecord);

                        // count only grows for kept rows, so the scan can walk past many skipped
                        // rows before it reaches 100 kept ones.
                        if (++count >= MAX_QUERY_LIMIT) {
                            break;
                        }
                    }
                }
                boolean isOver = true;
                if (list.size() > 0) {
                    Logger2.i(StringDecoder.decode(new byte[]{}, 122),
                            StringDecoder2.decode(new byte[]{}, 199) + list.size());
                    // When the loop ends on its own, moveToNext has moved the cursor past the last
                    // row, so this is true; after the break at 100 the cursor still sits on a row
                    // and this is false. With an empty list isOver stays true.
                    isOver = cursor.isAfterLast();
                    if (isOver) {
                        Logger2.i(StringDecoder.decode(new byte[]{}, 255),
                                StringDecoder2.decode(new byte[]{}, 209));
                    }
                }
                // count always equals list.size() here.
                return new EventQueryResult(count, list, isOver);
            } catch (SQLiteBlobTooBigException e) {
                Logger2.w(StringDecoder.decode(new byte[]{}, 93), StringDecoder2.decode(new byte[]{},
                        18), e);
                clearTable();
            } catch (Exception e) {
                Logger2.i(StringDecoder.decode(new byte[]{}, 83), "", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Reached after any caught failure, so callers of queryEvents must handle null.
            return null;
        }
    }

    /**
     * Public, so each extra call queues another InitTask.
     */
    public void initTasks() {
        WorkThread.post(new InitTask(this));
    }

    public void deleteOldEvents() {
        synchronized (dbHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String condition = StringDecoder2.decode(new byte[]{}, 31);
                String[] params =
                        {Long.toString(RETRY_LIMIT)};

                // The empty projection means this query only checks whether any row matches the
                // condition and bound value.
                cursor = db.query(StringDecoder2.decode(new byte[]{}, 119), new String[]{}, condition, params,
                        null, null, StringDecoder2.decode(new byte[]{}, 210));
                // The delete reuses the same condition and parameters, so nothing is written when
                // no row matches.
                if (cursor.getCount() != 0) {
                    int deletedRows = db.delete(StringDecoder.decode(new byte[]{}, 190), condition, params);
                    Logger2.i(StringDecoder.decode(new byte[]{}, 215),
                            StringDecoder2.decode(new byte[]{}, 111)
                                    + deletedRows);
                }
                // The extra count query runs only when debug logging is on.
                if (Logger2.DEBUG) {
                    long dataCount = countEvents();
                    Logger2.i(StringDecoder2.decode(new byte[]{}, 120),
                            StringDecoder2.decode(new byte[]{}, 42) +
                                    dataCount);
                }

            } catch (Exception e) {
                Logger2.e(StringDecoder2.decode(new byte[]{}, 116), StringDecoder.decode(
                        new byte[]{}, 17) + e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

    }

    /**
     * Counts rows with DatabaseUtils.queryNumEntries and takes no lock itself; the methods that
     * call it already hold the dbHelper lock.
     */
    public long countEvents() {
        return DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(),
                StringDecoder.decode(new byte[]{}, 188));
    }

    /**
     * Opens the database under a fixed name at schema version 1; onCreate runs the create
     * statement the first time the file is opened.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        public static final String TABLE_EVENTS = null;

        public static final String COLUMN_ID = null;
        public static final String COLUMN_DATA = null;
        public static final String COLUMN_PRIORITY = null;
        public static final String COLUMN_TIMESTAMP = null;
        public static final String COLUMN_STATUS = null;
        public static final String COLUMN_RETRY_COUNT = null;
        public static final String COLUMN_SIZE = null;
        public static final String COLUMN_MESSAGE = null;
        private static final int DATABASE_VERSION = 1;
        private static final String DATABASE_PATH = null;

        public DatabaseHelper(Context context) {
            super(context, StringDecoder2.decode(new byte[]{}, 14), null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String SQL_CREATE_EVENTS_TABLE = StringDecoder.decode(
                    new byte[]{}, 237);
            db.execSQL(SQL_CREATE_EVENTS_TABLE);
        }

        /**
         * Empty, so raising DATABASE_VERSION would leave the existing table unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Exposes the helper, and with it the lock object, to other classes.
     */
    public static DatabaseHelper getDbHelper(EventStore eventStore) {
        return eventStore.dbHelper;
    }

    /**
     * Creates the store on first use from AppContext.get().
     */
    public static EventStore getInstance() {
        if (instance == null) {
            initialize(AppContext.get());
        }
        return instance;
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build one instance.
     * The constructor takes its context from AppContext.get(), not from this argument.
     */
    public static void initialize(Context applicationContext) {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore();
                }
            }
        }
    }

    /**
     * Only queues the work; a failure to post is logged and the event is not stored.
     */
    public void enqueueEvent(EventData event) {
        try {
            WorkThread.post(new EnqueueTask(this, event));
        } catch (Throwable e) {
            Logger2.i(StringDecoder.decode(new byte[]{}, 18),
                    StringDecoder.decode(new byte[]{}, 1) + e.getMessage());
        }
    }

    /**
     * Returns the new row id, or -1 when the event is invalid or any Throwable occurs. Five fields
     * of the event become columns of one row.
     */
    private long insertRecord(EventRecord event) {
        synchronized (dbHelper) {
            try {
                if (event.isValid()) {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(StringDecoder2.decode(new byte[]{}, 29), event.getContent());
                    contentValues.put(StringDecoder.decode(new byte[]{}, 17), event.getSessionId());
                    contentValues.put(StringDecoder2.decode(new byte[]{}, 49), event.getSource());
                    contentValues.put(StringDecoder.decode(new byte[]{}, 167), event.getTimestamp());
                    contentValues.put(StringDecoder.decode(new byte[]{}, 55),
                    event.getCategory());
                    // SQLiteDatabase.insert also returns -1 when the insert fails, so -1 can come
                    // from here too.
                    long newRow =
                            db.insert(StringDecoder.decode(new byte[]{}, 50), null, contentValues);
                    Logger2.i(StringDecoder.decode(new byte[]{}, 83), StringDecoder.decode(new byte[]{},
                            98) + newRow);
                    if (Logger2.DEBUG) {
                        long records = countEvents();
                        Logger2.i(StringDecoder.decode(new byte[]{},
                                173),
                                StringDecoder.decode(new byte[]{}, 22) + records);
                    }

                    return newRow;
                } else {
                    Logger2.d(StringDecoder2.decode(new byte[]{}, 170), StringDecoder2.decode(new byte[]{},
                            223) + event.getSource());
                }
            } catch (Throwable e) {
                Logger2.i(StringDecoder2.decode(new byte[]{}, 224),
                        StringDecoder.decode(new byte[]{}, 89) +
                                e.getMessage());
            }

            return -1;
        }
    }

    /**
     * Returns the number of rows deleted, or 0 for a null or empty list and on any exception.
     */
    public int deleteByIds(ArrayList<Integer> idList) {
        synchronized (dbHelper) {
            if (idList == null || idList.size() == 0) {
                return 0;
            }
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Capacity estimate based on the digit count of the first id; for example, ids
                // [12, 345, 6] give (1+2)*3+16 = 25. The builder grows if the estimate is short.
                StringBuilder sb = new StringBuilder(
                        (1 + Long.toString(idList.get(0)).length()) * idList.size() + 16);
                sb.append(StringDecoder.decode(new byte[]{}, 7))
                        .append(StringDecoder2.decode(new byte[]{}, 35))
                        .append(idList.get(0));
                // Each id after the first gets a separator in front of it, so n ids get n-1
                // separators between the opening and closing parts.
                for (int i = 1, size = idList.size(); i < size; ++i) {
                    sb.append(StringDecoder2.decode(new byte[]{}, 176))
                            .append(idList.get(i));
                }
                sb.append(StringDecoder.decode(new byte[]{}, 72));

                // The ids are written into the clause as text, so no bind arguments are passed.
                int res = db.delete(StringDecoder2.decode(new byte[]{}, 217), sb.toString(), null);
                Logger2.i(StringDecoder2.decode(new byte[]{49, 85, 24, 119, 25, 112, 4, 107, 25, 84,
                        53, 91, 58, 93, 56, 74}, 112),
                        StringDecoder2.decode(new byte[]{}, 202) + res);
                if (Logger2.DEBUG) {
                    long count = countEvents();
                    Logger2.i(StringDecoder2.decode(new byte[]{},
                            93), StringDecoder.decode(new byte[]{}, 209) + count);
                }
                return res;
            } catch (Exception e) {
                Logger2.w(StringDecoder2.decode(new byte[]{}, 206),
                        StringDecoder2.decode(new byte[]{}, 243) +
                                e);
            }
            return 0;
        }
    }

    /**
     * Runs one update statement per id inside a single transaction, so either all of them take
     * effect or none do. The database is closed afterwards; the helper reopens it on the next get
     * call.
     */
    public void markUploaded(ArrayList<Integer> ids) {
        synchronized (dbHelper) {
            try {
                if (ids == null || ids.size() <= 0) {
                    return;
                }
                StringDecoder.decode(new byte[]{}, 38);
                SQLiteDatabase db = null;
                try {
                    db = dbHelper.getWritableDatabase();
                    db.beginTransaction();
                    for (Integer id : ids) {
                        // Unboxing a null element throws a NullPointerException, which the
                        // Exception handler below treats as a failure and rolls back.
                        int rowId = id;
                        db.execSQL(String.format(StringDecoder2.decode(new byte[]{}, 50),
                                StringDecoder.decode(new byte[]{}, 185), StringDecoder2.decode(new byte[]{}, 76),
                                StringDecoder2.decode(new byte[]{}, 248), StringDecoder2.decode(new byte[]{}, 53),
                                rowId));
                    }
                    // Marks the transaction for commit. The actual commit happens in
                    // endTransaction further down.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger2.w(StringDecoder.decode(new byte[]{}, 111),
                            StringDecoder.decode(new byte[]{}, 241) + e.getMessage());
                    // 出错后仍结束事务并关闭数据库
                    if (db != null) {
                        try {
                            db.endTransaction();
                            db.close();
                        } catch (Exception e1) {
                            Logger2.w(StringDecoder2.decode(new byte[]{}, 57),
                                    StringDecoder.decode(new byte[]{}, 43) + e1.getMessage());
                        }
                    }
                    return;
                } catch (Throwable e) {
                    if (db != null) {
                        try {
                            db.endTransaction();
                            db.close();
                        } catch (Exception e1) {
                            Logger2.w(StringDecoder.decode(new byte[]{}, 72),
                                    StringDecoder.decode(new byte[]{}, 47) + e1.getMessage());
                        }
                    }
                    throw e;
                }
                // Normal path: endTransaction commits because setTransactionSuccessful ran, then
                // the database is closed.
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    Logger2.w(StringDecoder.decode(new byte[]{}, 117),
                            StringDecoder.decode(new byte[]{}, 0) + e.getMessage());
                }
            } catch (Throwable e) {
                Logger2.i(StringDecoder.decode(new byte[]{}, 219),
                        StringDecoder2.decode(new byte[]{}, 251) + e.getMessage());
            }
        }
    }

    /**
     * Decides whether a row is due for return. A count of 0 or less is always due and 4 or more
     * never is. For 1 to 3, the configured value at index count-1 is the minimum gap between now
     * and the timestamp. For example, count 2 with a value of 60000 and a gap of 30000 is not due
     * yet.
     */
    public boolean isExpired(long now, long timestamp, int retryCount) {
        if (retryCount <= 0) {
            return true;
        }
        if (retryCount < RETRY_LIMIT) {
            int maxAge = OneTrackConfig.getConfigValue(retryCount - 1);
            // abs makes a timestamp later than now count by its distance, so a future timestamp
            // can also pass once far enough away.
            long diff = Math.abs(now - timestamp);
            if (diff < maxAge) {
                return false;
            }
            return true;
        }
        return false;
    }
}
