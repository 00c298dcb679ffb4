/*
 * Reads a url's cached image file back from disk and hands the result to one LoadCallback.
 * ImageLoader.loadFromMemoryCache runs it through ExecutorManager. load looks up the file path in
 * the loader's memoryCache and decodes it with BitmapFactory, then posts a DeliverBitmapRunnable
 * to the main thread on success.
 */
package app.bitmap.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.device.LogUtils;
import app.device.MainHandler;
import app.executor.LoadTask;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.io.File;

public class DiskReadTask extends LoadTask {
    public final ImageLoader imageLoader;
    public final String url;
    public final ImageLoader.LoadCallback callback;

    public DiskReadTask(ImageLoader imageLoader, String url, ImageLoader.LoadCallback callback) {
        this.imageLoader = imageLoader;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void load() {
        // Checks the file first, so a mapped path whose file is gone fails at once through
        // onFailure on this worker thread.
        if (!new File(this.imageLoader.memoryCache.get(this.url)).exists()) {
            this.callback.onFailure(this.url, StringDecoder.decode(new byte[]{}, 149));
            return;
        }
        String decode = StringDecoder2.decode(new byte[]{}, 86);
        try {
            LogUtils.d(decode,
                    StringDecoder2.decode(new byte[]{}, 39) + this.imageLoader.memoryCache.get(this.url));
            // BitmapFactory returns null instead of throwing for a file it cannot decode.
            Bitmap bitmap = BitmapFactory.decodeFile(this.imageLoader.memoryCache.get(this.url));
            String decode2 = StringDecoder2.decode(new byte[]{}, 163);
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(new byte[]{}, 201));
            sb.append(bitmap == null);
            LogUtils.d(decode2, sb.toString());
            String decode3 = StringDecoder.decode(new byte[]{}, 62);
            StringBuilder sb2 = new StringBuilder();
            sb2.append(StringDecoder2.decode(new byte[]{}, 131));
            sb2.append(bitmap.getByteCount());
            sb2.append(StringDecoder2.decode(new byte[]{}, 52));
            sb2.append(ImageLoader.formatBytes(bitmap.getByteCount()));
            LogUtils.d(decode3, sb2.toString());
            if (bitmap != null) {
                // Success is posted rather than called directly, so the callback runs on the main
                // thread.
                MainHandler.getInstance().post(new DeliverBitmapRunnable(this, bitmap));
            }
        } catch (Throwable th) {
            // Any error while decoding or logging lands here, and this failure reaches the
            // callback on the worker thread, not the main thread.
            this.callback.onFailure(this.url, StringDecoder.decode(new byte[]{}, 25));
            th.printStackTrace();
        }
    }
}
