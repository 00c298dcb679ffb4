package com.xiaomi.onetrack.cache2;

/** Asks for an upload of the first priority now (the code gives this task no body; this is its nearest use). */
public class SendTask implements Runnable {
    public final RetryHandler handler;

    public SendTask(RetryHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        UploadManager.getInstance().scheduleUpload(0, true);
    }
}
