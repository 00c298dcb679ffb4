/*
 * Looks up one cache row by key in the database reached through ConfigManager and maps it into a
 * CacheRecord, either directly or through call on an executor. Params text is parsed to JSON
 * before percent is derived from it, so percent always follows params. The cursor is closed on
 * every exit, and any Exception during the lookup yields null instead of propagating.
 */
package com.xiaomi.onetrack.cache;

import android.database.Cursor;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger2;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class QueryTask implements Callable {

    public final String recordKey;
    public final ConfigManager configManager;

    public QueryTask(ConfigManager configManager, String recordKey) {
        this.configManager = configManager;
        this.recordKey = recordKey;
    }

    /**
     * call之后（作为结果）返回CacheRecord对象
     * @return 结果对象，未查到或出错时为 null
     */
    public CacheRecord queryRecord() throws Exception {
        CacheRecord cacheRecord = null;
        Cursor cursor = null;
        boolean failed = false;
        try {
            try {
                String selection = StringDecoder.decode(new byte[]{}, 245);
                // recordKey is the only selection argument and is passed separately from the
                // selection text.
                cursor = ConfigManager.getDbHelper(configManager).getWritableDatabase().query(StringDecoder.decode(new byte[]{}, 25), null, selection, new String[]{recordKey}, null, null, null);

                // 获取指定字段的列索引
                int columnIndexKey = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 111));
                int columnIndexParams = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 225));
                int columnIndexData = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 200));
                int columnIndexSequence = cursor.getColumnIndex(StringDecoder2.decode(new byte[]{}, 25));

                // cursor 从头部开始查询的光标（当查询不到结果时，将不会移动）
                if (cursor.moveToNext()) {
                    cacheRecord = new CacheRecord();
                    cacheRecord.key = cursor.getString(columnIndexKey);
                    String params = cursor.getString(columnIndexParams);
                    // Null or empty params text leaves params null, and that null is what
                    // getPercent receives.
                    if (!TextUtils.isEmpty(params)) {
                        cacheRecord.params = new JSONObject(params);
                    }
                    cacheRecord.percent = ConfigManager.getPercent(cacheRecord.params);
                    cacheRecord.data = cursor.getString(columnIndexData);
                    cacheRecord.sequence = cursor.getLong(columnIndexSequence);
                }
            } catch (Exception e) {
                // Any Exception, including invalid JSON in params, is logged and marks failed,
                // which discards a partly filled record.
                Logger2.log(StringDecoder.decode(new byte[]{}, 160), e.getMessage());
                failed = true;
            }
        } catch (Throwable t) {
            // 向外抛出前仍关闭游标
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger2.log(StringDecoder2.decode(new byte[]{}, 194), StringDecoder2.decode(new byte[]{}, 106));
                }
            }
            // Only throwables that are not Exceptions, such as Errors, reach this path, because
            // the inner catch absorbs every Exception.
            throw t;
        }

        // 每条返回路径各自关闭游标
        if (failed) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger2.log(StringDecoder.decode(new byte[]{}, 105), StringDecoder2.decode(new byte[]{}, 182));
                }
            }
            return null;
        }
        // Success and no match differ only in the returned value; close failures are logged, never
        // thrown.
        if (cacheRecord != null) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger2.log(StringDecoder2.decode(new byte[]{}, 252), StringDecoder.decode(new byte[]{}, 163));
                }
            }
            return cacheRecord;
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger2.log(StringDecoder.decode(new byte[]{}, 62), StringDecoder.decode(new byte[]{}, 76));
            }
        }
        return null;
    }

    @Override
    public Object call() throws Exception {
        // A Future's get yields null both for a missing row and for a failed lookup.
        return queryRecord();
    }
}
