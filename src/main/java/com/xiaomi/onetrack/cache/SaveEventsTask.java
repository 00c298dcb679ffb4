package com.xiaomi.onetrack.cache;

import com.xiaomi.onetrack.util.Logger2;

import app.strings.StringDecoder;

import java.util.ArrayList;

public class SaveEventsTask implements Runnable {
    public final ConfigManager store;
    public final ArrayList events;

    public SaveEventsTask(ConfigManager configManager, ArrayList events) {
        this.store = configManager;
        this.events = events;
    }

    @Override
    public void run() {
        if (Logger2.DEBUG) {
            Logger2.d(StringDecoder.decode(new byte[]{}, 155), StringDecoder.decode(new byte[]{}, 147) + this.events);
        }
        ConfigManager.saveRecords(this.store, this.events);
    }
}
