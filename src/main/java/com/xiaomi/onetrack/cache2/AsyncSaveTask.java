/*
 * A Runnable that, on whichever executor runs it, passes its key and value once to
 * EventFileStore.append.
 */
package com.xiaomi.onetrack.cache2;

/** Appends one event to the offline journal. */
public class AsyncSaveTask implements Runnable {
    public final String key;
    public final String value;

    public AsyncSaveTask(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        EventFileStore.append(key, value);
    }
}
