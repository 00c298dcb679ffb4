package com.xiaomi.onetrack.api;

/** Receives each event replayed from the offline journal. */
public interface Callback {
    void onEvent(String eventName, String params);
}
