package app.bitmap.cache;

import android.graphics.Bitmap;

public class DeliverBitmapRunnable implements Runnable {
    public final DiskReadTask diskReadTask;
    public final Bitmap bitmap;

    public DeliverBitmapRunnable(DiskReadTask diskReadTask2, Bitmap bitmap2) {
        this.diskReadTask = diskReadTask2;
        this.bitmap = bitmap2;
    }

    @Override
    public void run() {
        try {
            DiskReadTask diskReadTask2 = this.diskReadTask;
            diskReadTask2.callback.onSuccess(diskReadTask2.url, this.bitmap);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
