package com.xiaomi.onetrack.cache;

import android.database.sqlite.SQLiteDatabase;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class DeleteEventTask implements Runnable {
    public final ConfigManager store;
    public final String eventId;

    public DeleteEventTask(ConfigManager configManager, String eventId) {
        this.store = configManager;
        this.eventId = eventId;
    }

    @Override
    public void run() {
        try {
            SQLiteDatabase writableDatabase = ConfigManager.getDbHelper(this.store).getWritableDatabase();
            String whereClause = StringDecoder2.decode(new byte[]{}, 160);
            writableDatabase.delete(StringDecoder.decode(new byte[]{}, 90), whereClause, new String[]{this.eventId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
