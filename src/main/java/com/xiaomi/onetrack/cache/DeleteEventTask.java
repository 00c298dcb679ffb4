/*
 * Deletes rows from the ConfigManager database table whose where clause matches the given key. Any
 * exception is printed and swallowed, which leaves the rows in place.
 */
package com.xiaomi.onetrack.cache;

import android.database.sqlite.SQLiteDatabase;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class DeleteEventTask implements Runnable {
    public final ConfigManager store;
    public final String key;

    public DeleteEventTask(ConfigManager configManager, String key) {
        this.store = configManager;
        this.key = key;
    }

    @Override
    public void run() {
        try {
            SQLiteDatabase writableDatabase = ConfigManager.getDbHelper(this.store).getWritableDatabase();
            String whereClause = StringDecoder2.decode(new byte[]{}, 160);
            // The key is passed as the only selection argument rather than built into the SQL
            // text.
            writableDatabase.delete(StringDecoder.decode(new byte[]{}, 90), whereClause, new String[]{this.key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
