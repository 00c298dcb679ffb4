/*
 * Background task that hands a captured list of records to ConfigManager.saveRecords for the given
 * store, logging them first in debug builds.
 */
package com.xiaomi.onetrack.cache;

import com.xiaomi.onetrack.util.Logger2;

import app.strings.StringDecoder;

import java.util.ArrayList;

public class SaveEventsTask implements Runnable {
    public final ConfigManager store;
    public final ArrayList records;

    public SaveEventsTask(ConfigManager configManager, ArrayList records) {
        this.store = configManager;
        this.records = records;
    }

    @Override
    public void run() {
        // The records' string form is built only when DEBUG is set.
        if (Logger2.DEBUG) {
            Logger2.d(StringDecoder.decode(new byte[]{}, 155), StringDecoder.decode(new byte[]{}, 147) + this.records);
        }
        // The list is shared by reference, so changes made to it before this runs are what gets
        // saved.
        ConfigManager.saveRecords(this.store, this.records);
    }
}
