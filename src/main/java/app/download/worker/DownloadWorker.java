/*
 * Downloads one file for a WorkManager job with OkHttp, continuing a partly written file when one
 * exists, and reports progress and outcome both to WorkManager and over EventBus. startWork wraps
 * doWork in a future; doWork reads the job parameters and calls download, whose OkHttp callback
 * streams the body into a RandomAccessFile and then resolves the future through the callback built
 * in doWork. The instance fields hold the client, call, open file, resume offset and last reported
 * percent, shared between download and its asynchronous callback, while onStopped uses call to
 * cancel the request. Notification, preference and media-scan helpers are called from the response
 * callback.
 */
package app.download.worker;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.device.LogUtils;
import app.device.MediaScanner;
import app.device.PrefsUtils;
import app.notify.NotificationHelper;
import app.strings.StringDecoder;
import app.strings.TextDecoder;
import app.strings.StringDecoder2;

import com.google.common.util.concurrent.ListenableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;

/**
 * Each instance handles a single download; its fields are not reset, so the worker is not meant to
 * be reused.
 */
public class DownloadWorker extends ListenableWorker {

    public OkHttpClient client;
    public Call call;
    /**
     * Opened in download when the target already exists, otherwise in the response callback, and
     * closed in that callback's finally block.
     */
    public RandomAccessFile randomAccessFile;
    /**
     * Byte offset at which writing starts: the current file length when resuming, 0 for a new file
     * or a 200 response.
     */
    public long existingLength;
    /**
     * Highest whole percent already reported; starts at 0, so a 0% step is never posted from the
     * read loop.
     */
    public int lastProgress;

    public DownloadWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableFuture<Result> startWork() {

        // getFuture calls doWork at once with a completer; the returned future stays pending until
        // the download callback sets a result or exception.
        return CallbackToFutureAdapter.getFuture(this::doWork);
    }

    private Object doWork(CallbackToFutureAdapter.Completer<Result> completer) {
        // Bridges the OkHttp outcome to the WorkManager future: a completed response yields
        // success, any IOException completes the future exceptionally.
        final Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                completer.setException(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                completer.set(ListenableWorker.Result.success());
            }
        };

        // Missing keys fall back to the defaults given here: no notification, icons 1, task id -1
        // and media scanning on.
        Data inputData = getInputData();
        String url = inputData.getString(StringDecoder.decode(new byte[]{}, 63));
        String pathname = inputData.getString(StringDecoder.decode(new byte[]{}, 123));
        boolean notification = inputData.getBoolean(TextDecoder.decode(new byte[]{}, 46), false);
        int iconResId = inputData.getInt(TextDecoder.decode(new byte[]{}, 102), 1);
        int largeIcon = inputData.getInt(TextDecoder.decode(new byte[]{}, 243), 1);
        long taskId = inputData.getLong(StringDecoder2.decode(new byte[]{}, 33), -1);
        boolean mediaScanner = inputData.getBoolean(StringDecoder.decode(new byte[]{}, 54), true);
        String md5 = inputData.getString(StringDecoder.decode(new byte[]{}, 29));
        String fileName = inputData.getString(TextDecoder.decode(new byte[]{}, 34));

        download(url, pathname, taskId, md5, fileName, notification, mediaScanner, iconResId, largeIcon, callback);
        // getFuture uses this return value only as a label for the future; the download itself is
        // already enqueued.
        return callback;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onStopped() {
        super.onStopped();
        LogUtils.log(TextDecoder.decode(new byte[]{}, 217), TextDecoder.decode(new byte[]{}, 37));
        // Call is null if the worker stops before download built the request; cancelling an
        // enqueued call makes OkHttp report failure for it.
        if (this.call != null) {
            this.call.cancel();
        }
    }

    public void download(final String url, String pathname, final long taskId, String md5, final String fileName, final boolean notification, boolean mediaScanner, final int iconResId, final int largeIcon, final Callback callback) {
        // The data is written to pathname plus a fixed suffix.
        File targetFile = new File(pathname + TextDecoder.decode(new byte[]{}, 126));
        LogUtils.log(TextDecoder.decode(new byte[]{}, 226), TextDecoder.decode(new byte[]{}, 235) + targetFile.getPath());
        // A non-directory file at the target path is reopened so its length becomes the resume
        // offset; a failure to open reports failure to the callback.
        if (targetFile.exists() && !targetFile.isDirectory()) {
            try {
                this.randomAccessFile = new RandomAccessFile(targetFile, StringDecoder.decode(new byte[]{}, 182));
                this.existingLength = randomAccessFile.length();
            } catch (FileNotFoundException e) {
                callback.onFailure(null, e);
            } catch (IOException e) {
                callback.onFailure(null, e);
            }
        } else {
            this.existingLength = 0L;
        }
        LogUtils.print(TextDecoder.decode(new byte[]{}, 202), StringDecoder.decode(new byte[]{}, 60) + this.existingLength);
        this.client = new OkHttpClient();
        // The request carries one header whose value embeds existingLength, asking the server for
        // the bytes after what is already on disk.
        Request request = new Request.Builder().url(url).addHeader(TextDecoder.decode(new byte[]{}, 195), StringDecoder.decode(new byte[]{}, 198) + this.existingLength + TextDecoder.decode(new byte[]{}, 124)).build();
        this.call = client.newCall(request);
        this.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures post an event with status 3 and the error text before failing
                // the worker.
                postEvent(new TaskEvent(taskId, 3, e.getMessage()));
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                LogUtils.log(StringDecoder.decode(new byte[]{}, 211), StringDecoder.decode(new byte[]{}, 66) + code);
                if (code == HttpURLConnection.HTTP_OK) {
                    // the server sent the whole file, not the range: write it from the start
                    existingLength = 0L;
                }
                // Only 206 and 200 continue; any other code posts status 3 with the HTTP message
                // and fails the worker without touching the file.
                if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        LogUtils.log(TextDecoder.decode(new byte[]{}, 138), StringDecoder.decode(new byte[]{}, 136) + body.toString());
                    }
                    IOException e = new IOException(response.message());
                    postEvent(new TaskEvent(taskId, 3, e.getMessage()));
                    callback.onFailure(call, e);
                    return;
                }
                // Body is copied in 2048-byte chunks.
                byte[] buf = new byte[2048];
                InputStream is = null;
                try {
                    long totalLength = response.body().contentLength();
                    LogUtils.log(StringDecoder.decode(new byte[]{}, 184), StringDecoder.decode(new byte[]{}, 35) + totalLength);
                    //显示通知
                    showNotification(notification, md5, fileName, iconResId, largeIcon, url);
                    //初始进度
                    postEvent(new TaskEvent(taskId, 0, 0, (int) ((1.0f * totalLength / totalLength) * 100)));
                    is = response.body().byteStream();
                    // Created here only when no existing file was opened in download.
                    if (randomAccessFile == null) {
                        randomAccessFile = new RandomAccessFile(targetFile, StringDecoder.decode(new byte[]{}, 213));
                    }
                    // Expected final size; e.g. 1000 bytes on disk plus a 3000-byte body gives
                    // 4000.
                    long contentLength = existingLength + totalLength;
                    // Writes start right after the kept bytes, or at 0 when a 200 reset
                    // existingLength.
                    randomAccessFile.seek(existingLength);
                    int len;
                    long total = existingLength;
                    while ((len = is.read(buf)) != -1) {
                        total += len;
                        randomAccessFile.write(buf, 0, len);
                        // Percent of the final size on disk; with 1000 kept and 4000 expected,
                        // 1000 more bytes read gives total 2000 and p 50.
                        int p = (int) ((total * 1.0f / contentLength) * 100);
                        // Events and notification updates are sent only when the whole percent
                        // rises, so at most one per percent step.
                        if (p > lastProgress) {
                            lastProgress = p;
                            long filePointer = randomAccessFile.getFilePointer();
                            LogUtils.log(StringDecoder.decode(new byte[]{}, 180), StringDecoder.decode(new byte[]{}, 221) + p);
                            LogUtils.log(TextDecoder.decode(new byte[]{}, 152), StringDecoder.decode(new byte[]{}, 230) + filePointer);
                            updateNotificationProgress(p, url, notification);
                            postEvent(new TaskEvent(taskId, 1, p, filePointer));
                        }
                    }
                    // Reached only after the stream ends; finishing, the status 2 event and the
                    // success result follow in that order.
                    String filepath = targetFile.getPath();
                    finishDownload(filepath, url, notification, mediaScanner);
                    postEvent(new TaskEvent(taskId, 2, targetFile.getPath()));
                    callback.onResponse(call, response);
                } catch (IOException e) {
                    postEvent(new TaskEvent(taskId, 3, e.getMessage()));
                    callback.onFailure(call, e);
                } finally {
                    // Both streams are closed on every exit from the response handler; errors
                    // while closing are ignored.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless notifications were requested in the input data.
     */
    public final void showNotification(boolean notification, String fileName, String contentText, int iconResId, int largeIcon, String url) {
        if (notification) {
            NotificationHelper.getInstance(getApplicationContext())
                    .show(fileName, contentText,url, iconResId, largeIcon);
        }
    }

    /**
     * Forwards the new percent for the notification keyed by url, only when notifications are
     * enabled.
     */
    public final void updateNotificationProgress(int p, String url, boolean notification) {
        if (notification) {
            NotificationHelper.getInstance(getApplicationContext())
                    .updateProgress(p,  url);
        }
    }

    /**
     * Marks the notification complete, then records the file path under the url in preferences and
     * optionally has the media scanner index the file.
     */
    public final void finishDownload(String filepath, String url, boolean notification, boolean mediaScanner) {
        File apkfile = new File(filepath);
        if (notification) {
            NotificationHelper.getInstance(getApplicationContext())
                    .setComplete(apkfile, url);
        }
        PrefsUtils.put(StringDecoder.decode(new byte[]{}, 49), url, filepath);
        if (mediaScanner) {
            MediaScanner.scan(getApplicationContext(), apkfile);
        }
    }

    /**
     * Publishes on the default EventBus; receivers run according to their own subscription
     * settings.
     */
    public void postEvent(TaskEvent taskEvent) {
        EventBus.getDefault().post(taskEvent);
    }
}
