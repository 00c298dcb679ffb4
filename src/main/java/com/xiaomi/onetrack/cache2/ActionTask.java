/*
 * Runnable that turns an Intent into upload requests: when the intent's action equals either of
 * two accepted values, it logs, asks UploadManager to schedule an upload at a priority derived
 * from the action, and then asks UploadScheduler to schedule one as well.
 */
package com.xiaomi.onetrack.cache2;

import android.content.Intent;

import com.xiaomi.onetrack.schedule.UploadScheduler;
import com.xiaomi.onetrack.util.Logger2;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class ActionTask implements Runnable {
    public final Dispatcher dispatcher;
    public final Intent intent;

    public ActionTask(Dispatcher dispatcher, Intent intent) {
        this.dispatcher = dispatcher;
        this.intent = intent;
    }

    @Override
    public void run() {
        String action = intent.getAction();
        if (action.equals(StringDecoder2.decode(new byte[]{}, 32)) || action.equals(StringDecoder.decode(new byte[]{}, 117))) {
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 225), StringDecoder2.decode(new byte[]{}, 36));
            // Priority is 0 only for this one action and 2 for any other accepted action.
            int priority = action.equals(StringDecoder2.decode(new byte[]{}, 151)) ? 0 : 2;
            UploadManager.getInstance().scheduleUpload(priority, false);
            UploadScheduler.getInstance().scheduleUpload();
        }
    }
}
