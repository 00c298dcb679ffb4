package com.bootstrap;

import app.device.LogUtils;

/** The stats part's one-time start, run by StatsManager.init. */
public final class Bootstrap {

    private static volatile long startedAt;

    public static synchronized void run() {
        if (startedAt == 0) {
            startedAt = System.currentTimeMillis();
            LogUtils.log("Bootstrap", "stats started at " + startedAt);
        }
    }
}
