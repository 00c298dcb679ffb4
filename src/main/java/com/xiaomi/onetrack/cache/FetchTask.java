package com.xiaomi.onetrack.cache;

/** Requests the per-event config of one key. */
public class FetchTask implements Runnable {
    public final String key;

    public FetchTask(String key) {
        this.key = key;
    }

    @Override
    public void run() {
        RemoteConfigManager.requestConfig(key);
    }
}
