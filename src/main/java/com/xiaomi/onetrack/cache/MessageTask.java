package com.xiaomi.onetrack.cache;

/** Requests the per-event config of a key the handler was told about, then clears its pending flag. */
public class MessageTask implements Runnable {
    public final RemoteConfigManager.ConfigHandler handler;
    public final String key;

    public MessageTask(RemoteConfigManager.ConfigHandler handler, String key) {
        this.handler = handler;
        this.key = key;
    }

    @Override
    public void run() {
        try {
            RemoteConfigManager.requestConfig(key);
        } finally {
            RemoteConfigManager.getPendingKeys().remove(key);
        }
    }
}
