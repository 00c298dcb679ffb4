/*
 * Handles the update button of the kind-2 dialog. It closes the dialog, reads the stored APK path
 * for the entry's URL, and branches on the entry's rank. Rank 0 goes straight to
 * UpdateDialog.refreshDownloadState. Rank 1 opens the store and rank 2 opens the URL, and each
 * falls back to that same refresh when no store is found or the URL cannot be opened. Any other
 * rank only dismisses.
 */
package app.update.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.market.DeviceInfo;

import app.device.LogUtils;
import app.device.PrefsUtils;
import app.strings.StringDecoder;
import app.strings.TextDecoder;

public class ActionClickListener implements View.OnClickListener {
    public final UpdateDialogRunnable runnable;
    public final Dialog dialog;
    public final TextView textView;
    public final ProgressBar progressBar;
    /**
     * Dialog kind from UpdateDialogRunnable, passed unchanged to refreshDownloadState.
     */
    public final int type;

    public ActionClickListener(UpdateDialogRunnable runnable,
                               Dialog dialog,
                               TextView textView,
                               ProgressBar progressBar,
                               int type) {
        this.runnable = runnable;
        this.dialog = dialog;
        this.textView = textView;
        this.progressBar = progressBar;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first for every rank, so the dialog is already gone before a store or
        // browser is launched.
        dialog.dismiss();
        String url = runnable.entry.getUrl();
        String apkPath = PrefsUtils.getString(TextDecoder.decode(new byte[]{}, 100), url, "");

        if (runnable.entry.getRank() == 0) {
            runnable.updateDialog.refreshDownloadState(runnable.activity,
                    apkPath, runnable.entry, textView, progressBar, type);
        } else if (runnable.entry.getRank() == 1) {
            LogUtils.log(StringDecoder.decode(new byte[]{}, 163), TextDecoder.decode(new byte[]{}, 169));
            DeviceInfo.openStore(runnable.activity);
            // If no store is found for this package, the in-app download refresh runs instead.
            if (!DeviceInfo.hasStore(runnable.activity.getPackageName())) {
                runnable.updateDialog.refreshDownloadState(runnable.activity,
                        apkPath, runnable.entry, textView, progressBar, type);
            }
        } else if (runnable.entry.getRank() == 2) {
            LogUtils.log(StringDecoder.decode(new byte[]{}, 228), TextDecoder.decode(new byte[]{}, 134));
            if (!DeviceInfo.openUrl(runnable.entry.getUrl())) {
                runnable.updateDialog.refreshDownloadState(runnable.activity,
                        apkPath, runnable.entry, textView, progressBar, type);
            }
        }
    }
}
