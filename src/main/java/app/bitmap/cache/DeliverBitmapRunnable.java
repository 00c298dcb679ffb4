/*
 * Delivers a bitmap decoded by a DiskReadTask to that task's callback with its url, once
 * DiskReadTask has posted it through MainHandler; exceptions the callback throws are printed, not
 * rethrown.
 */
package app.bitmap.cache;

import android.graphics.Bitmap;

public class DeliverBitmapRunnable implements Runnable {
    public final DiskReadTask diskReadTask;
    public final Bitmap bitmap;

    public DeliverBitmapRunnable(DiskReadTask diskReadTask, Bitmap bitmap) {
        this.diskReadTask = diskReadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            this.diskReadTask.callback.onSuccess(this.diskReadTask.url, this.bitmap);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
