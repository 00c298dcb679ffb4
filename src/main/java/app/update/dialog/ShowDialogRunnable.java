/*
 * Posted with a delay when auto-download is off, it calls UpdateDialog's scheduling hook for the
 * same activity and entry with the flag set to true.
 */
package app.update.dialog;

public class ShowDialogRunnable implements Runnable {
    public final UpdateDialogRunnable runnable;

    public ShowDialogRunnable(UpdateDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        UpdateDialog.accessScheduleDownload(runnable.updateDialog,
                runnable.activity, runnable.entry, true);
    }
}
