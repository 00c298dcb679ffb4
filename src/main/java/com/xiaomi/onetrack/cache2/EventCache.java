/*
 * Keeps tracking events in a local SQLite table, with each event's params encrypted, and reads
 * them back in batches for upload. Writes go through add, which queues a SaveEventTask on
 * WorkHandler, or through saveEvent, which runs insertRecord on the calling thread. queryEvents
 * builds an UploadBatch that carries the row ids. deleteByIds then removes those ids and updates
 * the OneTrackConfig cache-empty flag. The singleton instance and its dbHelper are shared by every
 * caller, and dbHelper is also the lock that serialises inserts and id deletes.
 */
package com.xiaomi.onetrack.cache2;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.xiaomi.onetrack.cache.OneTrackConfig;
import com.xiaomi.onetrack.config.SymmetricCrypto;
import com.xiaomi.onetrack.config.Base64Util;
import com.xiaomi.onetrack.config.DigestUtils;
import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.core.EventData;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.PrefsUtil;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventCache {
    private static final String PRIMARY_TEXT = StringDecoder2.decode(new byte[]{}, 75);

    private static final String SECONDARY_TEXT = StringDecoder2.decode(new byte[]{}, 61);

    /**
     * Created once in init with double-checked locking; getInstance builds it on first use when
     * nobody has called init.
     */
    private static EventCache instance;

    /**
     * one track 本地事件表
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        // If you change the database schema, you must increment the database version.
        private static final int DATABASE_VERSION = 1;
        public static final String COLUMN_ID = null;
        public static final String COLUMN_EVENT_NAME = null;
        public static final String COLUMN_TIME = null;
        public static final String COLUMN_EVENT_ID = null;
        public static final String COLUMN_SESSION_ID = null;
        public static final String COLUMN_PARAMS = null;
        public static final String COLUMN_DATA = null;
        public static final String COLUMN_PRIORITY = null;
        public static final String COLUMN_CREATE_TIME = null;

        private static final String TABLE_NAME = null;

        /**
         * Opens or creates the database file named by the decoded string, at DATABASE_VERSION,
         * with the default cursor factory.
         */
        public DatabaseHelper(Context context) {
            super(context, StringDecoder.decode(new byte[]{}, 19), null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs the decoded schema statement once, when the database file is first created.
            db.execSQL(StringDecoder.decode(new byte[]{}, 13));
        }

        /**
         * While DATABASE_VERSION stays at 1 this is never invoked. Raising the version calls it,
         * and it leaves the existing table unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Besides opening the database, this object is the monitor for insertRecord and deleteByIds,
     * so those two never run at the same time.
     */
    private DatabaseHelper dbHelper;

    // 缓存批量读取的最大限制
    private static final int MAX_BATCH_SIZE = 300 * 1024;
    // 缓存单条记录最大限制
    private static final int MAX_BLOB_SIZE = 200 * 1024;

    // 最大缓存记录数
    private static final int MAX_RECORDS = 300;

    // 缓存有效期限
    private static final int MAX_AGE_DAYS = 7;

    /**
     * One shared receiver object, registered by registerReceiver on every init call.
     */
    private static BroadcastReceiver receiver = new Dispatcher();

    private static final boolean DEBUG_ENABLED = false;

    /**
     * The lazy path passes the application context, so it also registers the receiver.
     */
    public static EventCache getInstance() {
        if (instance == null) {
            init(AppContext.getApplicationContext());
        }
        return instance;
    }

    // 供其他类访问数据库帮助类
    public static DatabaseHelper getDbHelper(EventCache cache) {
        return cache.dbHelper;
    }

    // 供其他类在后台任务中写入事件
    public static void saveEvent(EventCache cache, EventData event) {
        // Runs the insert synchronously on the caller's thread, unlike add.
        cache.insertRecord(event);
    }

    public long getCount() {
        // Opens a readable database and counts every row of the table, without reading any row
        // data.
        return DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(),
                StringDecoder.decode(new byte[]{}, 119));
    }

    /**
     * 保存传入的事件到 persistent storage 中
     */
    public synchronized void add(EventData event) {
        // Returns before the row exists. The synchronized modifier only covers posting the task,
        // not the later write.
        WorkHandler.post(new SaveEventTask(this, event));
    }

    /**
     * 从数据库中查找事件
     * 查出来的数据解析
     */
    public UploadBatch queryEvents(int priority) {
        // The loop below checks priority only on the first row and on the row where it stops, so
        // it depends on the order this clause gives.
        String orderBy = StringDecoder.decode(new byte[]{}, 150);
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase()
                    .query(StringDecoder.decode(new byte[]{}, 29), null,
                            null, null, null, null, orderBy);   // event没有指定projection，查询所有字段

            // For queries, the index values must be obtained from Cursor
            final int cIndexData = cursor.getColumnIndex(StringDecoder2.decode(new byte[]{}, 103));
            final int cIndexEventName = cursor.getColumnIndex(StringDecoder2.decode(new byte[]{}, 184));
            final int cIndexTime = cursor.getColumnIndex(StringDecoder2.decode(new byte[]{}, 160));
            final int cIndexEventId = cursor.getColumnIndex(StringDecoder2.decode(new byte[]{}, 221));
            final int cIndexPriority = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 225));
            final int cIndexId = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 231));
            final int cIndexCreateTime = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 212));

            JSONArray dataArray = new JSONArray();
            int recordCount = 0;
            int accLength = 0;
            ArrayList<Long> ids = new ArrayList<>();
            boolean isFirst = true;

            while (cursor.moveToNext()) {
                long id = cursor.getLong(cIndexId);
                long createTime = cursor.getLong(cIndexCreateTime);
                String eventName = cursor.getString(cIndexEventName);
                byte[] bytesData = cursor.getBlob(cIndexData);
                // Decrypt
                String data = null;
                if (bytesData != null) {
                    data = decrypt(bytesData);
                }

                // Only the first row is compared with the requested priority. For example, asking
                // for priority 1 when the first row has priority 2 returns null with nothing read.
                if (isFirst) {
                    //如果第一条数据的优先级就大于请求的优先级，直接跳过这次查询
                    final int firstPriority = cursor.getInt(cIndexPriority);
                    if (firstPriority > priority) {
                        Logger2.debug(StringDecoder2.decode(new byte[]{}, 175),
                                StringDecoder.decode(new byte[]{}, 166) +
                                priority +
                                StringDecoder2.decode(new byte[]{}, 10) +
                                firstPriority
                        );
                        return null;
                    }
                    isFirst = false;
                }

                // 数据解析失败时，整个查询中止
                JSONObject json = new JSONObject(data);
                // dataArray, ids and recordCount grow together, so each JSON entry lines up with
                // the id later passed to deleteByIds.
                try {
                    dataArray.put(json);
                    ids.add(id);
                    ++recordCount;
                } catch (Exception e) {
                    Logger2.error(StringDecoder2.decode(new byte[]{}, 94),
                            StringDecoder2.decode(new byte[]{}, 211), e);
                }

                // 总大小已满，跳出循环
                accLength += data.length();
                if (accLength >= MAX_BATCH_SIZE) {
                    Logger2.debug(StringDecoder2.decode(new byte[]{}, 106),
                            StringDecoder2.decode(new byte[]{}, 3) + accLength);
                    break;
                }
            }

            // When no row was added, execution falls through to the final return null.
            if (ids.size() > 0) {
                boolean isLast;

                // The cursor is past the end only when the loop ran out of rows, which makes this
                // the final batch.
                if (cursor.isAfterLast()) {
                    isLast = true;
                    Logger2.debug(StringDecoder2.decode(new byte[]{}, 209),
                            StringDecoder.decode(new byte[]{}, 88));
                } else {
                    // After a break the cursor still sits on the last row added, so that row's
                    // priority decides isLast.
                    if (cursor.getInt(cIndexPriority) > priority) {
                        isLast = true;
                    } else {
                        isLast = false;
                    }
                }

                return new UploadBatch(dataArray, recordCount, ids, isLast);
            }
        } catch (SQLiteBlobTooBigException e) {
            // 读取大数bolb数据过程中，可能因申请的cCursorWindow空间不足，抛出此异常，需要清空缓存数据
            Logger2.error(StringDecoder.decode(new byte[]{}, 83),
                    StringDecoder.decode(new byte[]{}, 246), e);
            // Wipes the whole table so the next query does not hit the same oversized row again.
            // Null is still returned.
            deleteAll();
        } catch (Exception e) {
            // Any other failure leaves the rows in place and returns null.
            Logger2.debug(StringDecoder.decode(new byte[]{}, 149), "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 从数据库中删除指定 id 的事件
     */
    public int deleteByIds(ArrayList<Long> ids) {
        // A null or empty list returns 0 without opening the database.
        if (ids == null || ids.size() == 0) {
            return 0;
        }

        int rows = 0;
        synchronized (dbHelper) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // This is only a size hint for the builder. For ids 12345, 12346 and 12347 it
                // gives (5+1)*3+16 = 34, and longer later ids just make the builder grow.
                int initialCapacity = (Long.toString(ids.get(0))).length() + 1;
                initialCapacity *= ids.size();
                initialCapacity += 16;

                StringBuilder whereClause = new StringBuilder(initialCapacity);
                // The clause is a decoded prefix, then the ids joined by a decoded separator, then
                // a decoded suffix.
                whereClause.append(StringDecoder2.decode(new byte[]{}, 2));
                whereClause.append(StringDecoder.decode(new byte[]{}, 108));
                whereClause.append(ids.get(0));
                for (int i = 1, cnt = ids.size(); i < cnt; i++) {
                    whereClause.append(StringDecoder.decode(new byte[]{}, 39));
                    whereClause.append(ids.get(i));
                }
                whereClause.append(StringDecoder.decode(new byte[]{}, 194));
                rows = db.delete(StringDecoder2.decode(new byte[]{}, 56), whereClause.toString(), null);

                Logger2.debug(StringDecoder.decode(new byte[]{}, 27),
                        StringDecoder2.decode(new byte[]{}, 23) + rows);
                // 计算数据库中还有多少条，如果为0，设置上传成功标志
                long remaining = getInstance().getCount();
                OneTrackConfig.setCacheEmpty((remaining == 0));
                Logger2.debug(StringDecoder.decode(new byte[]{}, 219),
                        StringDecoder2.decode(new byte[]{}, 55) + remaining);
            } catch (Exception e) {
                // Any exception, including one after the delete has already run, makes the method
                // return 0.
                Logger2.error(StringDecoder.decode(new byte[]{}, 206),
                        StringDecoder.decode(new byte[]{}, 153) + e);
                return 0;
            }
        }

        return rows;
    }

    /**
     * Deletes every row with no where clause. It does not take the dbHelper lock and does not
     * touch the cache-empty flag.
     */
    private void deleteAll() {
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.delete(StringDecoder2.decode(new byte[]{}, 155), null, null);
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 138),
                    StringDecoder.decode(new byte[]{}, 198));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scheduleTask() {
        // Each call queues one more ExpiredEventCleaner. The constructor calls it once.
        WorkHandler.post(new ExpiredEventCleaner(this));
    }

    /**
     * Constructor
     */
    private EventCache() {
        // Uses the context from AppContext rather than the one passed to init.
        Context context = AppContext.getContext();
        this.dbHelper = new DatabaseHelper(context);

        scheduleTask();
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (EventCache.class) {
                if (instance == null) {
                    instance = new EventCache();
                }
            }
        }
        // Runs on every init call, including calls made after the instance already exists.
        registerReceiver(context);
    }

    private static void registerReceiver(Context context) {
        // setup receive
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder2.decode(new byte[]{}, 49));
        intentFilter.addAction(StringDecoder2.decode(new byte[]{}, 197));
        // The overload that takes RECEIVER_EXPORTED exists from Android O onwards. Earlier
        // releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public static byte[] encrypt(String data) {
        // The key is derived again on each call from Base64Util.getKey(). decrypt must derive it
        // the same way, or stored rows cannot be read back.
        String sKey = DigestUtils.digest(Base64Util.getKey(), true);
        return SymmetricCrypto.encrypt(data.getBytes(), sKey.getBytes());
    }

    public static String decrypt(byte[] data) {
        // Decrypts with the same key derivation as encrypt and builds the string with the platform
        // default charset, matching data.getBytes() in encrypt.
        byte[] byteData = SymmetricCrypto.decrypt(data,
                DigestUtils.digest(Base64Util.getKey(), true).getBytes());
        return new String(byteData);
    }

    private void insertRecord(EventData event) {
        synchronized (dbHelper) {
            // Invalid events are dropped with a warning, and nothing is written.
            if (!event.isValid()) {
                Logger2.warn(StringDecoder.decode(new byte[]{}, 87),
                        StringDecoder2.decode(new byte[]{}, 27) + event.getEventId());
                return;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Create a new map of values
            ContentValues values = new ContentValues();
            values.put(StringDecoder2.decode(new byte[]{}, 166), event.getEventName());
            values.put(StringDecoder2.decode(new byte[]{}, 150), event.getTime());
            values.put(StringDecoder.decode(new byte[]{}, 14), event.getEventId());
            values.put(StringDecoder.decode(new byte[]{}, 209), event.getPriority());
            // Records the time of insertion, separate from the event's own time.
            values.put(StringDecoder.decode(new byte[]{}, 99), System.currentTimeMillis());

            byte[] encryptedData = encrypt(event.getParams().toString());
            // The check is made on the encrypted size. Anything above 204800 bytes is dropped
            // before the insert.
            if (encryptedData.length > MAX_BLOB_SIZE) {
                Logger2.error(StringDecoder.decode(new byte[]{}, 9),
                        StringDecoder.decode(new byte[]{}, 140));
                return;
            }
            values.put(StringDecoder2.decode(new byte[]{}, 231), encryptedData);

            long insertedRowId = db.insert(StringDecoder2.decode(new byte[]{}, 28), null, values);  // 数据库操作
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 140),
                    StringDecoder.decode(new byte[]{}, 101) + insertedRowId);
            // insert returns -1 on failure, and in that case neither the prefs time nor the cache
            // flag changes.
            if (insertedRowId != -1) {
                if (Logger2.debugEnabled) {
                    Logger2.debug(StringDecoder2.decode(new byte[]{}, 35),
                            StringDecoder2.decode(new byte[]{}, 165) + getCount());
                }

                long currentTime = System.currentTimeMillis();
                // Only events whose id equals the decoded constant update the last event time in
                // PrefsUtil.
                if (StringDecoder2.decode(new byte[]{}, 242).equals(event.getEventId())) {
                    PrefsUtil.setLastEventTime(currentTime);
                }
                OneTrackConfig.setCacheEmpty(false);  // 缓存中有数据，设置有数据标志
            }
        }
    }

}
