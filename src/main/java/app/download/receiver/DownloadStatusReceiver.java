/*
 * Receives a broadcast, keeps only one action, reads a package name from it, logs it, and hands
 * the rest of the work to BackgroundExecutor.executor. On that executor thread, a status code read
 * from the intent chooses which DownloadListener callback is run on each registered listener. For
 * some codes the shared pendingByPackage map in DownloadListenerManager is also changed: states 1
 * and -8, and state 5 with response -3 or -2, write a ProgressState (count, total) for the
 * package, while states -2 and 4 remove the package's entry.
 */
package app.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.zeus.landingpage.sdk.DownloadListener;

import app.strings.StringDecoder2;

import app.strings.StringDecoder;

import app.launch.BackgroundExecutor;
import app.launch.AppLog;
import app.receiver.DownloadListenerManager;
import app.receiver.ProgressState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用下载状态相关广播接收器
 */
public class DownloadStatusReceiver extends BroadcastReceiver {

    /**
     * Public and read on the executor thread while other code may register listeners. Each
     * callback loop walks a snapshot of this CopyOnWriteArrayList, so adding or removing a
     * listener during dispatch throws no ConcurrentModificationException, and the change takes
     * effect only for later broadcasts.
     */
    public List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an empty action returns before any extras are read, so nothing is
        // queued on the executor.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        if (!StringDecoder.decode(new byte[]{}, 50).equals(action)) {
            return;
        }
        // The package name is not checked, so a missing extra gives null, which is still logged,
        // passed to every listener and used as the map key.
        final String packageName = intent.getStringExtra(StringDecoder.decode(new byte[]{}, 41));
        String message = StringDecoder2.decode(new byte[]{}, 184) + packageName;
        AppLog.debug(StringDecoder.decode(new byte[]{}, 23), message);

        //单独处理相关信息
        BackgroundExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Each extra falls back to Integer.MIN_VALUE when absent. A missing status reaches
                // the default branch and does nothing, while a missing size or response code is
                // passed on as MIN_VALUE.
                int downloadStatus = intent.getIntExtra(StringDecoder2.decode(new byte[]{}, 53), Integer.MIN_VALUE);
                int totalBytes = intent.getIntExtra(StringDecoder.decode(new byte[]{}, 158), Integer.MIN_VALUE);
                int responseCode = intent.getIntExtra(StringDecoder2.decode(new byte[]{}, 37), Integer.MIN_VALUE);
                AppLog.log(StringDecoder2.decode(new byte[]{}, 62), new Object[]{});
                ProgressState info = null;
                switch (downloadStatus) {
                    case 1:
                        AppLog.debug(StringDecoder.decode(new byte[]{}, 240), StringDecoder.decode(new byte[]{}, 49) + packageName);
                        for (DownloadListener l : listeners) {
                            l.onDownloadStarted(packageName);
                        }
                        // On a start the entry becomes count 1, total 0. An existing ProgressState
                        // is changed in place rather than replaced, so any holder of that object
                        // sees the reset.
                        info = DownloadListenerManager.getInstance().pendingByPackage.get(packageName);
                        if (info == null) {
                            DownloadListenerManager.getInstance().pendingByPackage.put(packageName, new ProgressState(1, 0));
                        } else {
                            info.count = 1;
                            info.total = 0;
                        }
                        break;
                    case 2:
                        AppLog.debug(StringDecoder2.decode(new byte[]{}, 106), StringDecoder2.decode(new byte[]{}, 249) + packageName);
                        for (DownloadListener l : listeners) {
                            l.onDownloadFinished(packageName);
                        }
                        break;
                    case -2:
                        AppLog.debug(StringDecoder2.decode(new byte[]{}, 131), StringDecoder.decode(new byte[]{}, 94) + packageName + StringDecoder2.decode(new byte[]{}, 18)
                                + responseCode);
                        for (DownloadListener l : listeners) {
                            l.onDownloadFailed(packageName, responseCode);
                        }
                        // On a download failure the package's entry is dropped, so later lookups
                        // find no pending state for it.
                        DownloadListenerManager.getInstance().pendingByPackage.remove(packageName);
                        break;
                    case -8:
                        AppLog.debug(StringDecoder2.decode(new byte[]{}, 196), StringDecoder2.decode(new byte[]{}, 254) + packageName);
                        for (DownloadListener l : listeners) {
                            l.onCancelDownload(packageName);
                        }
                        // The stored count (5) differs from the received status (-8), and the
                        // total is taken from the size extra.
                        info = DownloadListenerManager.getInstance().pendingByPackage.get(packageName);
                        if (info == null) {
                            DownloadListenerManager.getInstance().pendingByPackage.put(packageName, new ProgressState(5, totalBytes));
                        } else {
                            info.count = 5;
                            info.total = totalBytes;
                        }
                        break;
                    case 5:
                        // Status 5 is split by the response code. For example, status 5 with
                        // response -3 pauses the download and stores count 2, and response -2
                        // reports progress and stores count 3. Any other response, including
                        // MIN_VALUE when that extra is absent, changes nothing.
                        switch (responseCode) {
                            case -3:
                                AppLog.debug(StringDecoder.decode(new byte[]{}, 227), StringDecoder.decode(new byte[]{}, 129) + packageName);
                                for (DownloadListener l : listeners) {
                                    l.onDownloadPaused(packageName);
                                }
                                info = DownloadListenerManager.getInstance().pendingByPackage.get(packageName);
                                if (info == null) {
                                    DownloadListenerManager.getInstance().pendingByPackage.put(packageName, new ProgressState(2, totalBytes));
                                } else {
                                    info.count = 2;
                                    info.total = totalBytes;
                                }
                                break;
                            case -2:
                                AppLog.debug(StringDecoder2.decode(new byte[]{}, 238), StringDecoder.decode(new byte[]{}, 246) + packageName + StringDecoder.decode(new byte[]{}, 22) + totalBytes);
                                for (DownloadListener l : listeners) {
                                    // The size extra is what listeners receive as the progress
                                    // value.
                                    l.onDownloadProgressUpdated(packageName, totalBytes);
                                }
                                info = DownloadListenerManager.getInstance().pendingByPackage.get(packageName);
                                if (info == null) {
                                    DownloadListenerManager.getInstance().pendingByPackage.put(packageName, new ProgressState(3, totalBytes));
                                } else {
                                    info.count = 3;
                                    info.total = totalBytes;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        // The install start here and the install failure in case -3 leave
                        // pendingByPackage unchanged. Only an install success removes the entry.
                        AppLog.debug(StringDecoder.decode(new byte[]{}, 59), StringDecoder.decode(new byte[]{}, 36) + packageName);
                        for (DownloadListener l : listeners) {
                            l.onInstallStart(packageName);
                        }
                        break;
                    case 4:
                        AppLog.debug(StringDecoder2.decode(new byte[]{}, 249), StringDecoder2.decode(new byte[]{}, 113) + packageName);
                        for (DownloadListener l : listeners) {
                            l.onInstallSuccess(packageName);
                        }
                        // After an install succeeds, the package's entry is cleared, just as it is
                        // after a download failure.
                        DownloadListenerManager.getInstance().pendingByPackage.remove(packageName);
                        break;
                    case -3:
                        AppLog.debug(StringDecoder2.decode(new byte[]{}, 70), StringDecoder.decode(new byte[]{}, 53) + packageName + StringDecoder.decode(new byte[]{}, 166) + responseCode);
                        for (DownloadListener l : listeners) {
                            l.onInstallFailed(packageName, responseCode);
                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }
}
