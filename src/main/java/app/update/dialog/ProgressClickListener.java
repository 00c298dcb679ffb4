/*
 * Handles the update button of the kind-1 dialog, which stays open. It reads the stored APK path
 * for the entry's URL and branches on the entry's rank. Rank 0 calls
 * UpdateDialog.updateDownloadView directly. Rank 1 opens the store and rank 2 opens the URL, and
 * each falls back to that in-app view update when no store exists or the URL fails to open. Other
 * ranks do nothing.
 */
package app.update.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.market.DeviceInfo;

import app.device.LogUtils;
import app.device.PrefsUtils;
import app.strings.StringDecoder;
import app.strings.TextDecoder;

public class ProgressClickListener implements android.view.View.OnClickListener {
    public final UpdateDialogRunnable runnable;
    /**
     * actionView is the clicked button itself and titleView is the dialog title; both go to
     * updateDownloadView together with the progress bar.
     */
    public final TextView actionView;
    public final TextView titleView;
    public final ProgressBar progressBar;
    public final int type;

    public ProgressClickListener(UpdateDialogRunnable runnable, TextView actionView, TextView titleView, ProgressBar progressBar, int type) {
        this.runnable = runnable;
        this.actionView = actionView;
        this.titleView = titleView;
        this.progressBar = progressBar;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        String url = runnable.entry.getUrl();
        String apkPath = PrefsUtils.getString(StringDecoder.decode(new byte[]{}, 129), url, "");

        if (runnable.entry.getRank() == 0) {
            runnable.updateDialog.updateDownloadView(runnable.activity,
                    apkPath, runnable.entry, actionView, titleView, progressBar, type);
        } else if (runnable.entry.getRank() == 1) {
            LogUtils.log(StringDecoder.decode(new byte[]{}, 241), StringDecoder.decode(new byte[]{}, 36));
            // The package name is read once and used for the store check after openStore returns.
            String pkgName = runnable.activity.getPackageName();
            DeviceInfo.openStore(runnable.activity);
            if (!DeviceInfo.hasStore(pkgName)) {
                runnable.updateDialog.updateDownloadView(runnable.activity,
                        apkPath, runnable.entry, actionView, titleView, progressBar, type);
            }
        } else if (runnable.entry.getRank() == 2) {
            LogUtils.log(TextDecoder.decode(new byte[]{}, 36), StringDecoder.decode(new byte[]{}, 62));
            if (!DeviceInfo.openUrl(runnable.entry.getUrl())) {
                runnable.updateDialog.updateDownloadView(runnable.activity,
                        apkPath, runnable.entry, actionView, titleView, progressBar, type);
            }
        }
    }
}
