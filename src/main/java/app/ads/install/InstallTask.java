/*
 * Downloads a file for a url with the system DownloadManager, reports its progress and outcome to
 * one InstallCallback, and lets the caller install it afterwards. startDownload first looks for a
 * file already stored under a name built from the url's md5 hash. If there is none, it enqueues a
 * request and registers a DownloadObserver whose checkStatus queries the download on each change,
 * fires the callbacks and records the finished path in apkPath. The observer shares the task's
 * downloading, status and apkPath fields and runs on the main looper. Set the callback before
 * startDownload, and call install only after onDownloadFinished.
 */
package app.ads.install;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.util.AppDirs;
import app.sdk.support.Logger2;
import app.device.HashUtils;
import app.deviceinfo.DeviceInfo;
import app.util.file.FileUtils;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class InstallTask implements InstallMarker {

    /**
     * Last status read by the observer. It starts as STATUS_PENDING and is overwritten after every
     * successful query, including statuses the switch ignores.
     */
    public int status;
    /**
     * True from the first running status until success or failure. It decides whether a running
     * update announces the start or reports progress.
     */
    public boolean downloading;
    /**
     * Path of the finished or reused file. It stays null until one of those is found.
     */
    public String apkPath;

    public Context context;
    /**
     * Bound to the main looper, so the observer's onChange and the callbacks it fires run on the
     * main thread.
     */
    public Handler handler;

    /**
     * Id returned by enqueue. The observer keeps its own copy of this value.
     */
    public long downloadId;
    public DownloadManager downloadManager;
    public InstallCallback listener;

    public InstallTask(Context context) {
        this.status = DownloadManager.STATUS_PENDING;
        this.context = context.getApplicationContext();
        this.downloadManager = (DownloadManager) this.context
                .getSystemService(StringDecoder2.decode(new byte[0], 144));
        this.downloading = false;
        this.handler = new Handler(Looper.getMainLooper());
    }
    /**
     * Each notify method reads listener once into a local, so the null check and the call see the
     * same object even if setCallback runs in between.
     */
    public final void notifyProgress(int progress) {
        InstallCallback listener = this.listener;
        if (listener != null) {
            listener.onDownloadProgress(this, progress);
        }
    }

    public final void notifyDownloadStarted() {
        InstallCallback listener = this.listener;
        if (listener != null) {
            listener.onDownloadStarted(this);
        }
    }

    public final void notifyPaused() {
        InstallCallback listener = this.listener;
        if (listener != null) {
            listener.onDownloadPaused(this);
        }
    }

    public final void notifyDownloadFinished(String filePath) {
        InstallCallback listener = this.listener;
        if (listener != null) {
            listener.onDownloadFinished(this, filePath);
        }
    }

    public void startDownload(String url, String title) {

        // Reports failure code -100 and enqueues nothing when there is no external directory or
        // the url is null or empty.
        if (AppDirs.getExternalDir(this.context) == null || TextUtils.isEmpty(url)) {
            InstallCallback listener = this.listener;  if (listener != null) {
                listener.onDownloadFailed(this, -100);
            }
            return;
        }
        
        if (useExistingFile(url)) {
            return;
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // An empty title is replaced by the current time in milliseconds, so the notification
        // always has some text.
        request.setTitle(TextUtils.isEmpty(title) ? String.valueOf(System.currentTimeMillis()) : title);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        // The file name comes from the url's md5 hash, so the same url always maps to the same
        // file name under the external files directory.
        request.setDestinationInExternalFilesDir(this.context, StringDecoder.decode(new byte[0], 5),
                HashUtils.md5(url) + StringDecoder.decode(new byte[0], 123));

        this.downloadId = this.downloadManager.enqueue(request);

        // The observer receives the expected file name so it can rebuild the path on success. It
        // is registered with descendants enabled and stays registered until success or failure.
        DownloadObserver observer = new DownloadObserver(this.downloadId,
                HashUtils.md5(url) + StringDecoder.decode(new byte[0], 42));
        this.context.getContentResolver().registerContentObserver(
                Uri.parse(StringDecoder.decode(new byte[0], 216)),
                true, observer);
    }

    // Reports a file already downloaded for this url instead of downloading it again
    public final boolean useExistingFile(String url) {
        // Hashing the url makes a repeated request for the same url find the earlier file.
        String fileName = HashUtils.md5(url)
                + StringDecoder2.decode(new byte[0], 184);
        String extDir = AppDirs.getExternalDir(this.context);
        if (extDir != null) {
            String file = extDir + StringDecoder2.decode(new byte[0], 124) + fileName;
            if (FileUtils.exists(file)) {
                this.apkPath = file;
                // Fires synchronously on the caller's thread before startDownload returns.
                // onDownloadStarted is not sent for a reused file.
                notifyDownloadFinished(file);
                return true;
            }
        }
        return false;
    }
    /**
     * Logs the failure and reports the same code -100 that startDownload uses when its checks
     * fail.
     */
    public final void reportFailure() {
        Logger2.error(StringDecoder2.decode(new byte[0], 48),
                StringDecoder.decode(new byte[0], 175));
        if (this.listener != null) {
            this.listener.onDownloadFailed(this, -100);
        }
    }

    /**
     * Does nothing when no file exists at apkPath, for example before any download has finished.
     */
    public void install() {
        if (FileUtils.exists(this.apkPath)) {
            DeviceInfo.installApk(this.context, this.apkPath);
        }
    }


    /**
     * Inner class so it can update the task's fields and call its notify methods. Each
     * startDownload that enqueues creates one.
     */
    public class DownloadObserver extends ContentObserver {
        public long downloadId;
        public String fileName;

        public DownloadObserver(long downloadId, String filename) {
            super(InstallTask.this.handler);
            this.downloadId = downloadId;
            this.fileName = filename;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            checkStatus();
        }

        /**
         * Queries the single download by id and reads bytes so far, total bytes and status from
         * the first row. Then it fires the callback that matches the status.
         */
        public final void checkStatus() {
            Cursor cursor = null;
            try {
                try {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(this.downloadId);
                    cursor = InstallTask.this.downloadManager.query(query);
                    if (cursor != null && cursor.moveToFirst()) {
                        long current = cursor.getLong(cursor
                                .getColumnIndex(StringDecoder.decode(new byte[0], 165)));
                        long total = cursor.getLong(cursor
                                .getColumnIndex(StringDecoder2.decode(new byte[0], 187)));
                        int status = cursor.getInt(cursor
                                .getColumnIndex(StringDecoder.decode(new byte[0], 221)));
                        Logger2.debugJoined(StringDecoder2.decode(new byte[0], 203),
                                StringDecoder2.decode(new byte[0], 223), status);
                        switch (status) {
                            case DownloadManager.STATUS_RUNNING:
                                Logger2.debug(StringDecoder2.decode(new byte[0], 3),
                                        StringDecoder.decode(new byte[0], 85));
                                // The first running update only announces the start. Later updates
                                // report progress, so that first update never carries a
                                // percentage.
                                if (!InstallTask.this.downloading) {
                                    InstallTask.this.downloading = true;
                                    InstallTask.this.notifyDownloadStarted();
                                } else {

                                    Logger2.debugJoined(StringDecoder.decode(new byte[0], 69),
                                            StringDecoder.decode(new byte[0], 89),
                                            current, StringDecoder.decode(new byte[0], 178), total);
                                    // Skips progress while the total is unknown or zero. Example:
                                    // 512 of 2048 bytes gives 51200 / 2048 = 25. The
                                    // multiplication is done in long, so large byte counts do not
                                    // overflow before the division.
                                    if (total > 0) {
                                        // Percentage of bytes downloaded so far
                                        InstallTask.this.notifyProgress((int) (current * 100 / total));
                                    }
                                }

                                break;
                            case DownloadManager.STATUS_PAUSED:
                                InstallTask.this.notifyPaused();
                                break;
                            case DownloadManager.STATUS_SUCCESSFUL:
                                InstallTask.this.downloading = false;
                                // Clears only the observer's own id; the task's downloadId keeps
                                // the enqueued value.
                                this.downloadId = 0;
                                Logger2.info(StringDecoder.decode(new byte[0], 255),
                                        StringDecoder.decode(new byte[0], 92));
                                String extDir = AppDirs.getExternalDir(InstallTask.this.context);
                                if (extDir != null) {
                                    // Rebuilds the path from the external directory, a separator
                                    // and the file name passed in by startDownload.
                                    InstallTask.this.apkPath = extDir
                                            + StringDecoder.decode(new byte[0], 35) + fileName;
                                    InstallTask.this.notifyDownloadFinished(InstallTask.this.apkPath);
                                }

                                // Unregistering after a final state stops further queries for this
                                // download.
                                InstallTask.this.context.getContentResolver().unregisterContentObserver(this);
                                break;
                            case DownloadManager.STATUS_FAILED:
                                InstallTask.this.downloading = false;
                                this.downloadId = 0;
                                InstallTask.this.reportFailure();
                                InstallTask.this.context.getContentResolver().unregisterContentObserver(this);
                                break;
                            default:
                                break;
                        }
                        // Recorded after the switch, so listeners called above still see the
                        // previous status in the task.
                        InstallTask.this.status = status;

                    }
                } catch (Exception e2) {
                    // Failures while querying or reading the cursor are logged and swallowed, so a
                    // change notification never throws on the main thread.
                    Logger2.infoTrace(StringDecoder2.decode(new byte[0], 137),
                            StringDecoder2.decode(new byte[0], 247), e2);
                }
            } catch (Throwable th) {
                // Throwables that are not Exceptions close the cursor and are rethrown.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e3) {
                        Logger2.infoTrace(StringDecoder2.decode(new byte[0], 79),
                                StringDecoder.decode(new byte[0], 227), e3);
                    }
                }
                throw th;
            }
            // On the normal path and after a caught exception, the cursor is closed here exactly
            // once.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e4) {
                    Logger2.infoTrace(StringDecoder.decode(new byte[0], 27),
                            StringDecoder2.decode(new byte[0], 22), e4);
                }
            }
        }
    }


    /**
     * Replaces any earlier listener; passing null silences every later callback.
     */
    public void setCallback(InstallCallback listener) {
        this.listener = listener;
    }

}
