package com.xiaomi.onetrack.cache;

/** Fetches the interval config when it is missing or expired. */
public class ConfigFetchTask implements Runnable {
    @Override
    public void run() {
        ConfigFetcher.fetchIfNeeded();
    }
}
