/*
 * Keeps a process-wide cache of configuration records keyed by path and backs it with a SQLite
 * table reached through EventDbHelper. Readers go through getConfig or findItem, which call
 * loadConfig when a key is absent from the cache or flagged for refresh; loadConfig runs a
 * QueryTask on WorkHandler and waits up to five seconds for the result. Writes go through
 * writeRecords, which upserts a batch in one transaction and flags each written key so the next
 * read reloads it. The typed getters pick one JSON object out of a record's params array and
 * return a caller-supplied default whenever the lookup or conversion fails. The configs and
 * refreshFlags maps are shared by callers and worker tasks, so both are concurrent maps.
 */
package com.xiaomi.onetrack.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.cache2.WorkHandler;
import com.xiaomi.onetrack.util.Logger2;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigManager {

    /**
     * Upper bound for a sample percentage, and the value returned when no rate can be read.
     */
    private static final int DEFAULT_PERCENT = 100;

    private static final String NULL_VALUE = null;

    /**
     * Cached records by path; an entry is only replaced by a successful loadConfig and is never
     * removed here.
     */
    private ConcurrentHashMap<String, CacheRecord> configs = new ConcurrentHashMap();
    /**
     * True means the cached record for that key is stale and must be reloaded before use;
     * loadConfig resets it to false.
     */
    private ConcurrentHashMap<String, Boolean> refreshFlags = new ConcurrentHashMap();
    private EventDbHelper dbHelper;

    /**
     * The argument is ignored; construction always goes through the private constructor, which
     * opens the database helper.
     */
    public ConfigManager(SaveEventsTask task) {
        this();
    }

    public static int getPercent(JSONObject config) {
        return parsePercent(config);
    }

    /**
     * Inserts or updates every record in one transaction and marks each one for reload.
     */
    private void writeRecords(ArrayList<CacheRecord> records) {
        SQLiteDatabase database = null;
        try {
            try {
                database = dbHelper.getWritableDatabase();
                database.beginTransaction();
                // One selection clause is shared by the existence check and the update, each bound
                // to the record key as its only argument.
                String where = ByteStringDecoder.decode(new byte[]{}, 220);
                for (CacheRecord record : records) {
                    ContentValues values = new ContentValues();
                    values.put(ByteStringDecoder.decode(new byte[]{}, 49), record.key);
                    values.put(StringDecoder2.decode(new byte[]{}, 82),
                            Long.valueOf(record.sequence));
                    // Params and data are only put when non-null, so an update leaves those
                    // columns as they were rather than clearing them.
                    if (record.params != null) {
                        values.put(ByteStringDecoder.decode(new byte[]{}, 159), record.params.toString());
                    }
                    if (record.data != null) {
                        values.put(StringDecoder2.decode(new byte[]{}, 54), record.data);
                    }
                    // Upsert by hand: a row count above zero for this key means update, otherwise
                    // insert a new row.
                    if (DatabaseUtils.queryNumEntries(database,
                            StringDecoder2.decode(new byte[]{}, 219), where, new String[]{record.key}) > 0L) {
                        int updated = database.update(StringDecoder2.decode(new byte[]{}, 11), values, where,
                                new String[]{record.key});
                        Logger2.info(ByteStringDecoder.decode(new byte[]{}, 78),
                                ByteStringDecoder.decode(new byte[]{}, 172) + updated);
                    } else {
                        long inserted = database.insert(ByteStringDecoder.decode(new byte[]{}, 149), null, values);
                        Logger2.info(StringDecoder2.decode(new byte[]{}, 147),
                                ByteStringDecoder.decode(new byte[]{}, 64) + inserted);
                    }
                    // Flags are set inside the loop, so if a later record throws, keys written
                    // earlier stay flagged even though the rollback discards their rows; the only
                    // effect is an extra reload.
                    refreshFlags.put(record.key, Boolean.TRUE);
                }
                // Without this call, endTransaction rolls back instead of committing.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger2.error(ByteStringDecoder.decode(new byte[]{}, 48),
                        ByteStringDecoder.decode(new byte[]{}, 19), e);
                // A null database means getWritableDatabase itself failed and no transaction was
                // begun, so there is nothing to end.
                if (database == null) {
                    return;
                }
                try {
                    // Ending without setTransactionSuccessful rolls the whole batch back.
                    database.endTransaction();
                } catch (Exception endError) {
                    Logger2.error(ByteStringDecoder.decode(new byte[]{}, 175),
                            StringDecoder2.decode(new byte[]{}, 151) + endError);
                }
                return;
            }
        } catch (Throwable t) {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Exception endError) {
                    Logger2.error(StringDecoder2.decode(new byte[]{}, 136),
                            ByteStringDecoder.decode(new byte[]{}, 109) + endError);
                }
            }
            throw t;
        }
        try {
            // Only reached after setTransactionSuccessful, so this commits the batch.
            database.endTransaction();
        } catch (Exception e) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 2),
                    ByteStringDecoder.decode(new byte[]{}, 116) + e);
        }
    }

    /**
     * Returns the first element of the record's params array whose matching field equals item, or
     * null when the key or item is empty, nothing matches, or any element cannot be read as an
     * object.
     */
    private JSONObject findItem(String key, String item) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(item)) {
            return null;
        }
        try {
            // containsKey guards the unboxing: get on an absent key returns null, which cannot be
            // unboxed to boolean.
            if (configs.get(key) == null ||
                    refreshFlags.containsKey(key) && refreshFlags.get(key)) {
                loadConfig(key);
            }
            CacheRecord config = configs.get(key);
            if (config != null && config.params != null) {
                JSONArray jSONArray = config.params.optJSONArray(ByteStringDecoder.decode(new byte[]{}, 139));
                if (jSONArray != null) {
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject object = jSONArray.getJSONObject(i);
                        if (TextUtils.equals(item,
                                object.optString(ByteStringDecoder.decode(new byte[]{}, 234)))) {
                            if (Logger2.DEBUG) {
                                Logger2.info(ByteStringDecoder.decode(new byte[]{}, 106),
                                        ByteStringDecoder.decode(new byte[]{}, 17)
                                                + (object != null ? object.toString() : ""));
                            }
                            return object;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(ByteStringDecoder.decode(new byte[]{}, 183),
                    ByteStringDecoder.decode(new byte[]{}, 244) + e.toString());
        }
        return null;
    }

    public String getData(String path) {
        CacheRecord item = getConfig(path);
        if (item != null) {
            return item.data;
        }
        // An empty string stands for a missing record; a record whose data is null still yields
        // null.
        return "";
    }

    public String getStringValue(String path) {
        return getData(path);
    }

    /**
     * Yields 0 both when the record or params is missing and when the field is absent, since
     * optInt defaults to 0.
     */
    public int getIntValue(String path) {
        CacheRecord cacheRecord = getConfig(path);
        if (cacheRecord == null || cacheRecord.params == null) {
            return 0;
        }
        return cacheRecord.params.optInt(ByteStringDecoder.decode(new byte[]{}, 243));
    }

    /**
     * Returns the cached record, reloading first if it is absent or flagged; if the reload fails
     * the old record, possibly stale, is returned and the flag stays set, so the next call
     * retries.
     */
    public CacheRecord getConfig(String path) {
        Logger2.info(StringDecoder2.decode(new byte[]{}, 82), ByteStringDecoder.decode(new byte[]{}, 103) + path);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Logger2.info(ByteStringDecoder.decode(new byte[]{}, 198),
                ByteStringDecoder.decode(new byte[]{}, 76)
                        + refreshFlags + StringDecoder2.decode(new byte[]{}, 172)
                        + String.valueOf(configs.get(path)));
        try {
            if (configs.get(path) == null ||
                    refreshFlags.containsKey(path) && refreshFlags.get(path)) {
                loadConfig(path);
            }
        } catch (Exception e) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 119),
                    ByteStringDecoder.decode(new byte[]{}, 255) + e.getMessage());
        }
        return configs.get(path);
    }

    private ConfigManager() {
        Context context = AppContext.get();
        dbHelper = new EventDbHelper(context);
    }

    /**
     * Static accessors expose private state to the task classes that receive this manager.
     */
    public static EventDbHelper getDbHelper(ConfigManager manager) {
        return manager.dbHelper;
    }

    public static void saveRecords(ConfigManager manager, ArrayList list) {
        manager.writeRecords(list);
    }

    public static ConfigManager getInstance() {
        // The holder class is initialized on the first call here, which creates the single
        // instance.
        return InstanceHolder.get();
    }

    /**
     * Returns immediately; the SaveEventsTask runs later on WorkHandler.
     */
    public void saveAsync(final ArrayList<CacheRecord> aggregates) {
        WorkHandler.post(new SaveEventsTask(this, aggregates));
    }

    /**
     * Blocks the caller with no timeout until the DeleteEventTask has run; the FutureTask carries
     * a null result, so get() only signals completion.
     */
    public void preload(String path) {
        DeleteEventTask callable = new DeleteEventTask(this, path);
        FutureTask<Integer> future = new FutureTask<>(callable, null);
        WorkHandler.post(future);
        try {
            future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing field or a value that cannot be converted throws inside getBoolean and falls back
     * to defaultValue, as in the other typed getters.
     */
    public boolean getBoolean(String path,
                              String item, String field, boolean defaultValue) {
        try {
            JSONObject jsonObject = findItem(path, item);
            if (jsonObject == null) {
                Logger2.info(StringDecoder2.decode(new byte[]{}, 218),
                        StringDecoder2.decode(new byte[]{}, 43));
                return defaultValue;
            }
            return jsonObject.getBoolean(field);
        } catch (Exception e) {
            Logger2.error(ByteStringDecoder.decode(new byte[]{}, 247),
                    ByteStringDecoder.decode(new byte[]{}, 90) + e.toString());
            return defaultValue;
        }
    }

    public String getText(String path) {
        CacheRecord item = getConfig(path);
        // optString yields an empty string when the field is absent.
        return item != null && item.params != null
                ? item.params.optString(StringDecoder2.decode(new byte[]{}, 72)) : "";
    }

    public String getString(String path, String item, String field, String defaultValue) {
        try {
            JSONObject jsonObject = findItem(path, item);
            if (jsonObject == null) {
                Logger2.info(StringDecoder2.decode(new byte[]{}, 253),
                        StringDecoder2.decode(new byte[]{}, 106));
                return defaultValue;
            }
            return jsonObject.getString(field);
        } catch (Exception e) {
            Logger2.error(ByteStringDecoder.decode(new byte[]{}, 152),
                    StringDecoder2.decode(new byte[]{}, 78) + e.toString());
            return defaultValue;
        }
    }

    public int getInt(String path,
                      String item, String field, int defaultValue) {
        try {
            JSONObject jsonObject = findItem(path, item);
            if (jsonObject == null) {
                Logger2.info(ByteStringDecoder.decode(new byte[]{}, 157),
                        ByteStringDecoder.decode(new byte[]{}, 136));
                return defaultValue;
            }
            return jsonObject.getInt(field);
        } catch (Exception e) {
            Logger2.error(ByteStringDecoder.decode(new byte[]{}, 164),
                    StringDecoder2.decode(new byte[]{}, 116) + e.toString());
            return defaultValue;
        }
    }

    public long getLong(String path,
                        String item, String field, long defaultValue) {
        try {
            JSONObject jsonObject = findItem(path, item);
            if (jsonObject == null) {
                Logger2.info(ByteStringDecoder.decode(new byte[]{}, 31),
                        ByteStringDecoder.decode(new byte[]{}, 114));
                return defaultValue;
            }
            return jsonObject.getLong(field);
        } catch (Exception e) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 125),
                    ByteStringDecoder.decode(new byte[]{}, 127) + e.toString());
            return defaultValue;
        }
    }

    public double getDouble(String path,
                            String item, String field, double defaultValue) {
        try {
            JSONObject jsonObject = findItem(path, item);
            if (jsonObject == null) {
                Logger2.info(StringDecoder2.decode(new byte[]{}, 161),
                        StringDecoder2.decode(new byte[]{}, 224));
                return defaultValue;
            }
            return jsonObject.getDouble(field);
        } catch (Exception e) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 129),
                    ByteStringDecoder.decode(new byte[]{}, 74) + e.toString());
            return defaultValue;
        }
    }

    /**
     * Blocks up to five seconds; on timeout, failure or a null result the cache and the refresh
     * flag are left unchanged, and the posted task is not cancelled.
     */
    public void loadConfig(String path) {
        QueryTask task = new QueryTask(this, path);
        FutureTask<CacheRecord> future = new FutureTask(task);
        WorkHandler.post(future);
        try {
            CacheRecord cacheRecord = future.get(5, TimeUnit.SECONDS);
            if (cacheRecord != null) {
                configs.put(path, cacheRecord);
                // Clearing the flag here is what stops getConfig and findItem from reloading on
                // every call.
                refreshFlags.put(path, false);
                if (Logger2.DEBUG) {
                    Logger2.info(ByteStringDecoder.decode(new byte[]{}, 221),
                            ByteStringDecoder.decode(new byte[]{}, 191) + path +
                                    StringDecoder2.decode(new byte[]{}, 213) + cacheRecord.toString());
                }
            }
        } catch (Exception e) {
            Logger2.error(ByteStringDecoder.decode(new byte[]{}, 92),
                    StringDecoder2.decode(new byte[]{}, 255) + e.toString());
        }
    }

    public boolean getFlag(String path, String flag) {
        try {
            CacheRecord cacheRecord = getConfig(path);
            // The has check makes an absent flag return false rather than relying on optBoolean's
            // default.
            if (cacheRecord != null && cacheRecord.params != null && cacheRecord.params.has(flag)) {
                return cacheRecord.params.optBoolean(flag);
            }
        } catch (Exception e) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 150),
                    StringDecoder2.decode(new byte[]{}, 98) + e.toString());
        }
        return false;
    }

    /**
     * Reads the percent field and maps anything outside 0..100 to 100: 30 stays 30, while 150 or
     * -5 become 100, and an absent field also gives 100.
     */
    private static int parsePercent(JSONObject config) {
        int percent = DEFAULT_PERCENT;
        try {
            percent = config.optInt(StringDecoder2.decode(new byte[]{}, 149),
                    DEFAULT_PERCENT);
            if (percent < 0 || percent > DEFAULT_PERCENT) {
                percent = DEFAULT_PERCENT;
            }
        } catch (Exception e) {
            Logger2.info(StringDecoder2.decode(new byte[]{}, 44),
                    ByteStringDecoder.decode(new byte[]{}, 175) + e.getMessage());
        }
        return percent;
    }

    /**
     * Unlike getConfig, this only loads a key that is not cached at all and ignores the refresh
     * flag.
     */
    public long getSampleRate(String key, String item) {

        if (TextUtils.isEmpty(key)) {
            return DEFAULT_PERCENT;
        }
        try {
            if (configs.get(key) == null) {
                loadConfig(key);
            }
            if (configs.get(key) != null) {
                // -1 marks "no per-item rate": no matching item, no field, or an unreadable value,
                // because getInt returns its default in all those cases.
                int percent = getInt(key, item, StringDecoder2.decode(new byte[]{}, 87), -1);
                // Falls back to the record-level percent; for example, an item with no rate field
                // under a record with percent 40 yields 40, while an item with rate 10 yields 10.
                if (percent == -1) {
                    CacheRecord cacheRecord = configs.get(key);
                    if (cacheRecord != null) {
                        Logger2.info(StringDecoder2.decode(new byte[]{}, 33),
                                ByteStringDecoder.decode(new byte[]{}, 224) + cacheRecord.percent);
                        return cacheRecord.percent;
                    }
                }
                Logger2.info(StringDecoder2.decode(new byte[]{}, 120),
                        StringDecoder2.decode(new byte[]{}, 119) + percent);
                return percent;
            }
        } catch (Exception e) {
            Logger2.error(ByteStringDecoder.decode(new byte[]{}, 164),
                    ByteStringDecoder.decode(new byte[]{}, 103) + e.toString());
        }
        Logger2.info(StringDecoder2.decode(new byte[]{}, 240),
                ByteStringDecoder.decode(new byte[]{}, 176));
        // Reached for an empty key's neighbour cases: no record could be loaded, or an exception
        // was thrown, so sampling defaults to 100.
        return DEFAULT_PERCENT;
    }

    /**
     * Lazily created singleton holder.
     */
    public static class InstanceHolder {

        /**
         * Created when the holder class is initialized; the JVM's class-initialization rules make
         * this a single instance without explicit locking.
         */
        private static final ConfigManager INSTANCE =
                new ConfigManager(null);

        private InstanceHolder() {
        }

        public static ConfigManager get() {
            return INSTANCE;
        }
    }

}
