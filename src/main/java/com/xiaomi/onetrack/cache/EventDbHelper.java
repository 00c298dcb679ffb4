/*
 * Opens the event database at version 1 and creates its table from a single SQL statement when the
 * file is first created.
 */
package com.xiaomi.onetrack.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

@SuppressWarnings("all")
public class EventDbHelper extends SQLiteOpenHelper {
    public static final String COLUMN_DATA = null;
    private static final String DATABASE_TABLE = null;
    /**
     * onUpgrade is empty, so raising this number would run onUpgrade without changing the existing
     * schema or data.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String COLUMN_EVENT = null;
    public static final String COLUMN_ID = null;
    public static final String COLUMN_PRIORITY = null;
    public static final String COLUMN_STATUS = null;
    public static final String COLUMN_TIME = null;
    public static final String COLUMN_TYPE = null;
    public static final String COLUMN_EXTRA = null;

    public EventDbHelper(Context context) {
        // A null cursor factory makes SQLiteOpenHelper use the platform default cursors.
        super(context, StringDecoder2.decode(new byte[]{}, 110), null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {

        // SQLiteOpenHelper calls onCreate only when the database file does not yet exist, so
        // editing this statement does not change tables on installs that already have it.
        database.execSQL(StringDecoder2.decode(new byte[]{}, 220));
        Log.d(StringDecoder.decode(new byte[]{}, 150), StringDecoder.decode(new byte[]{}, 43));
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
