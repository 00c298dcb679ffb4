/*
 * Called by PollingTask once, after it is marked finished.
 */
package app.monitor;

public interface TaskCallback {
    void onFinished();
}
