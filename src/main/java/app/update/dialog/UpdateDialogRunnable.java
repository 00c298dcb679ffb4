/*
 * Builds and shows the in-app update dialog. With autoDownload false it only schedules a delayed
 * retry; otherwise it reads the dialog kind from the update info's title. Kind 0 shows nothing,
 * and a layout found by resource name goes to UpdateDialog's own display method. Otherwise a
 * built-in layout is inflated and wired either for kind 2, which can be dismissed, or for kind 1,
 * whose only choices are to update or exit the app. Dismissing the dialog re-enables the notice
 * config's clickable flag.
 */
package app.update.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmetec.events.AnalyticsEvents;

import app.config3.NoticeConfig;
import app.device.MainHandler;
import app.device.PrefsUtils;
import app.strings.StringDecoder;
import app.strings.TextDecoder;
import app.deviceinfo.DeviceInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateDialogRunnable implements Runnable {
    public final UpdateDialog updateDialog;
    public final boolean autoDownload;
    public final Activity activity;
    /**
     * entry supplies the URL, rank and isEnabled flag, and its selected flag is set here from
     * whether a saved APK file exists.
     */
    public final ChannelEntry entry;

    public UpdateDialogRunnable(UpdateDialog updateDialog1, boolean autoDownload1,
                                Activity activity1, ChannelEntry entry1) {
        updateDialog = updateDialog1;
        autoDownload = autoDownload1;
        activity = activity1;
        entry = entry1;
    }

    @Override
    public void run() {
        if (!autoDownload) {
            // After a 2000 ms delay on the main handler, ShowDialogRunnable asks UpdateDialog to
            // schedule again with the flag set to true; nothing is shown on this pass.
            MainHandler.postDelayed(new ShowDialogRunnable(UpdateDialogRunnable.this), 2000L);
            return;
        }
        // No update info or no title ends the run silently; the title holds the numeric dialog
        // kind, not display text.
        if (UpdateDialog.accessUpdateInfo(updateDialog) == null || UpdateDialog.accessUpdateInfo(updateDialog).getTitle() == null) {
            return;
        }
        // A non-numeric title makes parseInt throw NumberFormatException out of run().
        int dialogKind = Integer.parseInt(UpdateDialog.accessUpdateInfo(updateDialog).getTitle());
        if (dialogKind == 0) {
            // Kind 0 shows nothing but still restores the clickable flag, which a shown dialog
            // restores only when it is dismissed.
            NoticeConfig.getInstance().setClickable(true);
            return;
        }
        Resources resources = activity.getResources();
        String pkgName = activity.getPackageName();
        // getIdentifier returns 0 when this package has no resource of that name and type, so only
        // a positive id hands off to UpdateDialog's own display path.
        int resId = resources.getIdentifier(StringDecoder.decode(new byte[]{}, 149),
                TextDecoder.decode(new byte[]{}, 103), pkgName);
        if (resId > 0) {
            UpdateDialog.accessShowUpdateDialog(updateDialog, activity, resId, entry, dialogKind);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.layout_update, null);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.image_icon);
        TextView tvTitle = (TextView) view.findViewById(R.id.text_title);
        TextView tvText = (TextView) view.findViewById(R.id.text_text);
        TextView btnUpdateNow = (TextView) view.findViewById(R.id.button_update_now);
        TextView btnUpdateLater = (TextView) view.findViewById(R.id.button_update_later);
        ProgressBar pbUpdate = (ProgressBar) view.findViewById(R.id.pb_update);

        Dialog dialog = new Dialog(activity, R.style.UpdateDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so the back key and outside touches do not close it; only
        // the button listeners do.
        dialog.setCancelable(false);

        //dialog_width：设置的对话框布局宽度
        int dialog_width = DeviceInfo.dpToPx(activity, 300.0F);
        // Without a window, the unclamped width is kept.
        if (dialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            // 获取屏幕宽、高用
            dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            //dm.widthPixels : 获取屏幕的宽度
            int screen_width = dm.widthPixels;
            // For example, a dialog_width of 900 px on a 720 px wide screen becomes 720 * 9 / 10 =
            // 648 px.
            if (dialog_width > screen_width) { //如果设置的对话框布局宽度大于屏幕宽度
                dialog_width = screen_width * 9 / 10; //设置显示宽度为屏幕宽度*9/10
            }
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        dialog.setContentView(view, params);

        PackageManager packageManager = activity.getPackageManager();
        ApplicationInfo applicationInfo = activity.getApplicationInfo();
        Drawable drawable = packageManager.getApplicationIcon(applicationInfo);
        ivIcon.setImageDrawable(drawable);

        tvTitle.setText(TextDecoder.decode(new byte[]{}, 81));
        // The scrolling movement method lets text longer than the view scroll inside tvText.
        tvText.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvText.setText(UpdateDialog.accessUpdateInfo(updateDialog).getLogo());

        // When the saved APK path is non-empty and the file exists, the bar is filled to 100, the
        // entry is marked selected and the path is stored as the button's tag. Otherwise the label
        // follows isEnabled and selected is cleared.
        if (dialogKind == 2) {
            String url = entry.getUrl();
            String apkPath = PrefsUtils.getString(StringDecoder.decode(new byte[]{}, 232), url, "");
            if (!TextUtils.isEmpty(apkPath) && new File(apkPath).exists()) {
                pbUpdate.setProgress(100);
                btnUpdateNow.setText(StringDecoder.decode(new byte[]{}, 144));
                entry.setSelected(true);
                btnUpdateNow.setTag(apkPath);
            } else {
                if (entry.isEnabled()) {
                    btnUpdateNow.setText(StringDecoder.decode(new byte[]{}, 79));
                } else {
                    btnUpdateNow.setText(TextDecoder.decode(new byte[]{}, 202));
                }
                entry.setSelected(false);
            }
            // ActionClickListener dismisses the dialog before acting; CancelClickListener logs,
            // removes the task and dismisses.
            btnUpdateNow.setOnClickListener(
                    new ActionClickListener(UpdateDialogRunnable.this,
                            dialog, btnUpdateNow, pbUpdate, dialogKind));
            btnUpdateLater.setText(StringDecoder.decode(new byte[]{}, 248));
            btnUpdateLater.setOnClickListener(
                    new CancelClickListener(UpdateDialogRunnable.this,
                            dialogKind, dialog));
        } else if (dialogKind == 1) {
            // The same saved-file check as kind 2 runs here, but the buttons get
            // ProgressClickListener, which keeps the dialog open, and ExitClickListener, which
            // ends the app.
            String url = entry.getUrl();
            final String apkPath = PrefsUtils.getString(StringDecoder.decode(new byte[]{}, 39), url, "");
            if (!TextUtils.isEmpty(apkPath) && new File(apkPath).exists()) {
                entry.setSelected(true);
                btnUpdateNow.setText(StringDecoder.decode(new byte[]{}, 0));
                btnUpdateNow.setTag(apkPath);
                pbUpdate.setProgress(100);
            } else {
                if (entry.isEnabled()) {
                    entry.setSelected(false);
                    btnUpdateNow.setText(TextDecoder.decode(new byte[]{}, 188));
                } else {
                    entry.setSelected(false);
                    btnUpdateNow.setText(TextDecoder.decode(new byte[]{}, 51));
                }
            }

            btnUpdateNow.setOnClickListener(
                    new ProgressClickListener(UpdateDialogRunnable.this, btnUpdateNow,
                            tvTitle, pbUpdate, dialogKind));
            btnUpdateLater.setText(StringDecoder.decode(new byte[]{}, 93));
            btnUpdateLater.setOnClickListener(
                    new ExitClickListener(UpdateDialogRunnable.this, dialogKind));
        } else {
            // Kinds other than 0, 1 and 2 return with nothing shown or logged, and the clickable
            // flag is left untouched.
            return;
        }

        Map<String, Object> params2 = new HashMap<>();
        params2.put(TextDecoder.decode(new byte[]{}, 68), dialogKind);
        // The shown event carries the dialog kind, so it is logged only for kinds 1 and 2.
        AnalyticsEvents.trackEventWithParams(TextDecoder.decode(new byte[]{}, 216), params2);
        dialog.show();
        // The listener is set after show(); any dismissal, such as by ActionClickListener or
        // CancelClickListener, re-enables the notice config.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                NoticeConfig.getInstance().setClickable(true);
            }
        });
    }
}
