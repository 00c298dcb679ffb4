/*
 * Runs an in-app update flow with analytics. handleUpdateInfo turns a notice map into a
 * ChannelEntry. It then either shows a one-button notice dialog or, when the entry has both an apk
 * name and a download URL, passes it to scheduleDownload, which posts UpdateDialogRunnable to the
 * main handler. showUpdateDialog builds a full-screen, non-cancelable dialog whose pos value picks
 * its mode: with pos 1, cancel ends the process, and with pos 2, either button dismisses the
 * dialog. Downloads go through TaskManager: each starter method creates a resumable task, writes
 * the task id into the ChannelEntry, and maps listener status codes to view changes and analytics
 * events. The shared downloadManager field, the entry's selected and enabled flags, and a view's
 * tag together decide whether a tap scans an existing file or starts a download.
 */
package app.update.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.talmetec.events.AnalyticsEvents;

import app.analytics3.SdkManager;
import app.base.BaseManager;
import app.config3.NoticeConfig;
import app.device.LogUtils;
import app.device.MainHandler;
import app.device.MediaScanner;
import app.device.PrefsUtils;
import app.download.worker.TaskEvent;
import app.download.worker.TaskManager;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import app.deviceinfo.DeviceInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 渠道更新，和打点逻辑相关的dialog
 */
public class UpdateDialog extends BaseManager {

    /**
     * Set in handleUpdateInfo from the notice map; the dark-theme branch calls equals on it, so
     * there a map without that key throws NullPointerException.
     */
    public String downloadUrl;
    /**
     * Null until one of the four download starters assigns it; the install tests in
     * updateDownloadView and the pos 1 tap handler check it for null, as do both close handlers
     * before removing a task.
     */
    public TaskManager downloadManager;
    /**
     * Entry most recently passed to scheduleDownload, exposed through accessUpdateInfo.
     */
    public ChannelEntry updateInfo;

    /**
     * Static read access to updateInfo for code that holds the instance only as an argument.
     */
    public static ChannelEntry accessUpdateInfo(UpdateDialog updateDialog) {
        return updateDialog.updateInfo;
    }

    /**
     * Returns the installed versionCode of the activity's own package, or 0 when the lookup throws
     * NameNotFoundException; handleUpdateInfo compares it as text with the entry's apk version.
     */
    public static int getVersionCode(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Casts whatever BaseManager.getInstance returns for this class to UpdateDialog.
     */
    public static UpdateDialog getSharedInstance() {
        return (UpdateDialog) BaseManager.getInstance(UpdateDialog.class);
    }

    /**
     * Static forwarders to scheduleDownload and showUpdateDialog that take the target instance as
     * their first argument.
     */
    public static void accessScheduleDownload(UpdateDialog updateDialog, Activity activity, ChannelEntry channelEntry, boolean installAfterDownload) {
        updateDialog.scheduleDownload(activity, channelEntry, installAfterDownload);
    }

    public static void accessShowUpdateDialog(UpdateDialog updateDialog, Activity activity, int dialogLayout, ChannelEntry channelEntry, int pos) {
        updateDialog.showUpdateDialog(activity, dialogLayout, channelEntry, pos);
    }

    /**
     * Starts a download without a system notification for the pos 1 dialog and wires its events to
     * the button image, the progress bar and the progress text. The button is made unclickable
     * first, and only a failure or completion event makes it clickable again, so taps during the
     * download do not reach its listener.
     */
    public void bindDownloadAction(final Activity activity, final ImageView imageView, final ProgressBar progressBar,
                                   final TextView textView, final ChannelEntry channelEntry, final int pos) {
        imageView.setClickable(false);
        // The image is resolved by resource name at run time; getIdentifier returns 0 when no such
        // resource exists.
        int downloadImageId = activity.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 107),
                StringDecoder2.decode(new byte[]{}, 211), activity.getPackageName());
        imageView.setImageResource(downloadImageId);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        // The views are reset before this check, so a null entry leaves a disabled button and an
        // empty, visible progress bar with no task created.
        if (channelEntry == null) {
            return;
        }
        downloadManager = TaskManager.getInstance(activity);
        // The task is keyed by the entry's download URL; with notifications off, progress shows
        // only in this dialog's views.
        TaskManager.TaskInfo taskInfo = new TaskManager.TaskInfo(channelEntry.getDownloadUrl());
        taskInfo.setFileName(channelEntry.getFileName());
        taskInfo.setDescription(channelEntry.getDescription());
        taskInfo.setResumable(true);
        taskInfo.setShowNotification(false);
        final long id = downloadManager.addTask(taskInfo);
        channelEntry.setTaskId(id);
        // 注意id必须保存起来，后面有用
        downloadManager.registerListener(id, new TaskManager.TaskListener() {
            @Override
            public void onEvent(TaskEvent event) {
                // Status 0 clears the tag and logs an event, 1 reports progress, 2 handles failure
                // and 3 handles completion; any other status falls through the switch and changes
                // nothing.
                switch (event.getStatus()) {
                    case 0:
                        // Clearing the tag matters because the pos 1 tap handler treats a non-null
                        // tag on a selected entry as a downloaded file to scan.
                        imageView.setTag(null);
                        Map<String, Object> extraParamsConnect = new HashMap<>();
                        extraParamsConnect.put(StringDecoder.decode(new byte[]{}, 36), pos);
                        AnalyticsEvents.trackEventWithParams(StringDecoder.decode(new byte[]{}, 155), extraParamsConnect);
                        break;

                    case 1:
                        // Only positive progress counts, so a report of 0 neither shows the text
                        // nor marks the entry selected; selected=true is what later lets a tagged
                        // tap take the install branch.
                        if (event.getProgress() > 0) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(event.getProgress() + StringDecoder.decode(new byte[]{}, 68));
                            progressBar.setProgress(event.getProgress());
                            channelEntry.setSelected(true);
                        }
                        break;

                    case 2:
                        Map<String, Object> extraParamsFail = new HashMap<>();
                        extraParamsFail.put(StringDecoder2.decode(new byte[]{}, 32), pos);
                        AnalyticsEvents.trackEventWithParams(StringDecoder.decode(new byte[]{}, 172), extraParamsFail);
                        int failResId = activity.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 16),
                                StringDecoder2.decode(new byte[]{}, 169), activity.getPackageName());
                        imageView.setImageResource(failResId);
                        imageView.setClickable(true);
                        // Keeps the failure message on the button as its tag and re-enables the
                        // button for another tap.
                        imageView.setTag(event.getMessage());
                        break;

                    case 3:
                        textView.setVisibility(View.VISIBLE);
                        int resId = activity.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 195),
                                StringDecoder.decode(new byte[]{}, 135), activity.getPackageName());
                        imageView.setImageResource(resId);
                        imageView.setClickable(true);
                        // Drops the finished task from the manager, looked up by the same URL the
                        // task was created with.
                        downloadManager.removeTask(channelEntry.getDownloadUrl());
                        break;
                }

            }
        });

    }

    /**
     * updateInfo is assigned before posting, so accessUpdateInfo already returns this entry during
     * the one-second delay before the runnable runs.
     */
    public final void scheduleDownload(final Activity activity, ChannelEntry channelEntry, final boolean installAfterDownload) {
        updateInfo = channelEntry;
        MainHandler.postDelayed(new UpdateDialogRunnable(this, installAfterDownload, activity, channelEntry), 1000L);
    }

    /**
     * Sets a text-button variant of the update UI from apkPath, then either scans an already
     * downloaded file or starts a download without a notification. apkPath counts as downloaded
     * only when it is non-empty and the file exists.
     */
    public void updateDownloadView(final Activity activity, final String apkPath, final ChannelEntry channelEntry, final TextView actionView,
                                   final TextView titleView, final ProgressBar updateProgressBar, final int pos) {

        if (!TextUtils.isEmpty(apkPath) && new File(apkPath).exists()) {
            // 已下载
            channelEntry.setEnabled(true);
            actionView.setText(StringDecoder.decode(new byte[]{}, 227));
            // The tag carries the file path to the install test below and to MediaScanner.
            actionView.setTag(apkPath);
            updateProgressBar.setProgress(100);
        } else {
            // The previous enabled flag is read before being cleared and only picks the label.
            // Only an entry that was not enabled logs the extra event; for example, an entry
            // enabled earlier whose file has since been deleted gets the other label and no event.
            boolean b = channelEntry.isEnabled();
            channelEntry.setEnabled(false);
            if (b == true) {
                actionView.setText(StringDecoder.decode(new byte[]{}, 3));
            } else {
                actionView.setText(StringDecoder2.decode(new byte[]{}, 30));
                Map<String, Object> downloadInstallParams = new HashMap<>();
                downloadInstallParams.put(StringDecoder2.decode(new byte[]{}, 70), pos);
                AnalyticsEvents.trackEventWithParams(StringDecoder2.decode(new byte[]{}, 52), downloadInstallParams);
            }
        }

        // && binds tighter than ||, so this reads (progress 100 and a manager and a tag) or
        // (selected and a tag). For example, on a first call with no file, the tag is null and the
        // code goes to the download branch; the tag is set above to apkPath or by the failure
        // event below.
        if ((updateProgressBar.getProgress() == 100 && downloadManager != null && actionView.getTag() != null) || channelEntry.isSelected() == true && actionView.getTag() != null) {
            Map<String, Object> downloadSuccessParams = new HashMap<>();
            downloadSuccessParams.put(StringDecoder.decode(new byte[]{}, 7), pos);
            AnalyticsEvents.trackEventWithParams(StringDecoder2.decode(new byte[]{}, 233), downloadSuccessParams);
            // The tag is cast to String and used as the path of the file handed to
            // MediaScanner.scanFile.
            MediaScanner.scanFile(activity, new File((String) actionView.getTag()));
        } else {
            titleView.setVisibility(View.GONE);
            actionView.setText(StringDecoder2.decode(new byte[]{}, 49));
            actionView.setClickable(false);
            updateProgressBar.setProgress(0);
            updateProgressBar.setVisibility(View.VISIBLE);
            if (channelEntry == null) {
                return;
            }
            // Reassigns the shared field, which the install test above checks on the next call.
            downloadManager = TaskManager.getInstance(activity);
            TaskManager.TaskInfo taskInfo = new TaskManager.TaskInfo(channelEntry.getDownloadUrl());
            taskInfo.setFileName(channelEntry.getFileName());
            taskInfo.setDescription(channelEntry.getDescription());
            taskInfo.setResumable(true);
            taskInfo.setShowNotification(false);
            final long id = downloadManager.addTask(taskInfo);
            channelEntry.setTaskId(id);
            downloadManager.registerListener(id, new TaskManager.TaskListener() {
                @Override
                public void onEvent(TaskEvent event) {
                    switch (event.getStatus()) {
                        case 0:
                            Map<String, Object> startParams = new HashMap<>();
                            startParams.put(StringDecoder.decode(new byte[]{}, 242), pos);
                            AnalyticsEvents.trackEventWithParams(StringDecoder.decode(new byte[]{}, 246), startParams);
                            // Clearing the tag when the task starts keeps an old path or failure
                            // message from satisfying the install test.
                            actionView.setTag(null);
                            break;

                        case 1:
                            //更新进度
                            if (event.getProgress() > 0) {
                                updateProgressBar.setProgress(event.getProgress());
                                // Marks the entry selected so that a later call with a tagged view
                                // takes the install branch.
                                channelEntry.setSelected(true);
                            }
                            break;

                        case 2:
                            //下载失败的处理
                            actionView.setText(StringDecoder.decode(new byte[]{}, 9));
                            actionView.setClickable(true);
                            // On failure the label changes, the view becomes clickable again and
                            // the failure message becomes its tag.
                            actionView.setTag(event.getMessage());
                            Map<String, Object> failParams = new HashMap<>();
                            failParams.put(StringDecoder2.decode(new byte[]{}, 149), pos);
                            AnalyticsEvents.trackEventWithParams(StringDecoder2.decode(new byte[]{}, 13), failParams);
                            break;

                        case 3:
                            //下载成功
                            actionView.setText(StringDecoder.decode(new byte[]{}, 235));
                            actionView.setClickable(true);
                            // On success the task is removed by URL; the view's tag is not set to
                            // a file path here.
                            downloadManager.removeTask(channelEntry.getDownloadUrl());
                            break;
                    }
                }
            });
        }
    }

    /**
     * Turns a notice map into a ChannelEntry and decides between the dark-theme notice, cancelling
     * background work tagged with a stored value, and scheduling the update. It finally re-enables
     * clicks when the online apk version equals the installed version code. showProgress is passed
     * unchanged as scheduleDownload's third argument.
     */
    public void handleUpdateInfo(HashMap<String, String> notice, final Activity activity, final boolean showProgress) {
        ChannelEntry channelEntry = new ChannelEntry(notice);

        downloadUrl = notice.get(StringDecoder2.decode(new byte[]{}, 114));
        // String concatenation renders a null downloadUrl as text instead of throwing; this value
        // is only logged.
        String apkUrl = StringDecoder2.decode(new byte[]{}, 166) + downloadUrl;
        String LOG_TAG = StringDecoder2.decode(new byte[]{}, 246);
        Log.v(LOG_TAG, apkUrl);

        // Stored tag for earlier background work, read with "" as the default when it is absent.
        String url = PrefsUtils.getString(StringDecoder2.decode(new byte[]{}, 78), StringDecoder2.decode(new byte[]{}, 21), "");
        if (NoticeConfig.getInstance().isDarkTheme()) {
            // equals is called on the map value, so in this branch a notice without that key
            // throws NullPointerException.
            if (downloadUrl.equals(StringDecoder.decode(new byte[]{}, 112))) {
                LinearLayout noticeLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_notice, null);
                TextView noticeContent = (TextView) noticeLayout.findViewById(R.id.tv_notice_content);
                TextView noticeSure = (TextView) noticeLayout.findViewById(R.id.tv_notice_sure);
                final Dialog dialog = new Dialog(activity, R.style.update_dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                // Worked width: 300dp at density 3 is 900px; on a 720px-wide screen 900 > 720, so
                // the width becomes 720*9/10 = 648px, which is 90% of the screen rather than the
                // full width.
                int dialogWidth = DeviceInfo.dpToPx(activity, 300);
                if (dialog.getWindow() != null) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int screenWidth = displayMetrics.widthPixels;
                    if (dialogWidth > screenWidth) {
                        dialogWidth = screenWidth * 9 / 10;
                    }
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                dialog.setContentView(noticeLayout, layoutParams);
                dialog.show();
                // Clicks are disabled once the notice shows; its button does not reset the flag,
                // it calls checkChannel on the SDK and then dismisses.
                NoticeConfig.getInstance().setClickable(false);
                noticeContent.setText(StringDecoder.decode(new byte[]{}, 218));
                noticeSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SdkManager.getSdk().checkChannel();
                        dialog.dismiss();
                    }
                });
            } else {
                // Cancels every WorkManager job carrying the stored tag, then writes an empty
                // string to a preference.
                if (!TextUtils.isEmpty(url)) {
                    WorkManager.getInstance(activity).cancelAllWorkByTag(url);
                    PrefsUtils.putString(StringDecoder.decode(new byte[]{}, 149), StringDecoder2.decode(new byte[]{}, 179), "");
                }
                // 安装包下载地址为空
                if (TextUtils.isEmpty(channelEntry.getApkName()) || TextUtils.isEmpty(channelEntry.getDownloadUrl())) {
                    NoticeConfig.getInstance().setClickable(true);
                } else {
                    String logUrl = StringDecoder2.decode(new byte[]{}, 48) + channelEntry.getRank();
                    String LOG_TAG_NOTICE = StringDecoder.decode(new byte[]{}, 78);
                    LogUtils.log(LOG_TAG_NOTICE, logUrl);
                    // The entry is stored and the dialog is posted after one second by
                    // scheduleDownload.
                    scheduleDownload(activity, channelEntry, showProgress);
                }

            }
        } else {
            // The light-theme path repeats the dark-theme fallback step for step.
            if (!TextUtils.isEmpty(url)) {
                WorkManager.getInstance(activity).cancelAllWorkByTag(url);
                PrefsUtils.putString(StringDecoder2.decode(new byte[]{}, 255), StringDecoder2.decode(new byte[]{}, 127), "");
            }
            // 安装包下载地址为空
            if (TextUtils.isEmpty(channelEntry.getApkName()) || TextUtils.isEmpty(channelEntry.getDownloadUrl())) {
                NoticeConfig.getInstance().setClickable(true);
            } else {
                String logUrl = StringDecoder.decode(new byte[]{}, 16) + channelEntry.getRank();
                String LOG_TAG_NOTICE = StringDecoder.decode(new byte[]{}, 135);
                LogUtils.log(LOG_TAG_NOTICE, logUrl);
                scheduleDownload(activity, channelEntry, showProgress);
            }
        }
        // Example: apkVersion "42" with installed versionCode 42 gives "42".equals("42"), so
        // clicks are re-enabled; "42.0" does not match, and a null apkVersion throws at equals.
        String apkVersion = channelEntry.getApkVersion();
        int versionCode = getVersionCode(activity);
        String currentVersion = apkVersion + StringDecoder.decode(new byte[]{}, 87) + versionCode;
        Log.v(StringDecoder.decode(new byte[]{}, 219), currentVersion);
        if (apkVersion.equals(String.valueOf(versionCode))) {
            // 线上的apkVersion和当前版本一致时放开点击
            NoticeConfig.getInstance().setClickable(true);
        }
    }

    /**
     * Builds and shows the full-screen update dialog from dialogLayout. It sizes the panel and
     * header image for landscape or portrait, fills the description and the initial button state,
     * then wires the update and close buttons according to pos. All views are found through
     * resource names resolved at run time.
     */
    public final void showUpdateDialog(final Activity activity, int dialogLayout, final ChannelEntry channelEntry, final int pos) {
        RelativeLayout contentLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(dialogLayout, null);
        int linearId = activity.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 106),
                StringDecoder2.decode(new byte[]{}, 238), activity.getPackageName());
        LinearLayout linearLayout = (LinearLayout) contentLayout.findViewById(linearId);
        int imgBgId = activity.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 20),
                StringDecoder2.decode(new byte[]{}, 4), activity.getPackageName());
        ImageView imageView = (ImageView) contentLayout.findViewById(imgBgId);
        RelativeLayout.LayoutParams layoutParams;
        int height, width;
        // Despite its name, this 60dp value is used as the portrait header image height.
        int buttonMarginBottom = DeviceInfo.dpToPx(activity, 60);
        final Dialog dialog = new Dialog(activity, R.style.update_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A non-cancelable dialog ignores back presses and outside taps, so only the button
        // listeners below close it.
        dialog.setCancelable(false);
        // Layout is adjusted only when a window exists; otherwise the layout file's own params
        // stay in place.
        if (dialog.getWindow() != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            int dialogWidth = DeviceInfo.dpToPx(activity, 300);
            String logMsg = StringDecoder.decode(new byte[]{}, 215) + dialogWidth + StringDecoder.decode(new byte[]{}, 193)
                    + screenWidth + StringDecoder.decode(new byte[]{}, 32) + screenHeight;
            String LOG_TAG_NOTICE = StringDecoder2.decode(new byte[]{}, 230);
            LogUtils.log(LOG_TAG_NOTICE, logMsg);
            // A screen wider than it is tall is treated as landscape.
            if (screenWidth > screenHeight) {
                // dialogWidth / 5 is integer division before the float cast, so Math.ceil never
                // rounds up: 900/5 and 903/5 both give 180.
                float ratio = (float) (dialogWidth / 5);
                int buttonMarginLR = (int) Math.ceil(ratio);
                // The cap to screen height comes after buttonMarginLR, so the margin still derives
                // from the uncapped 300dp width. Example: at density 3 on a 2340x1080 screen, 900
                // ≤ 1080, so the panel is 900x720 with a bottom margin of -180.
                if (dialogWidth > screenHeight) {
                    dialogWidth = screenHeight;
                }
                layoutParams = new RelativeLayout.LayoutParams(dialogWidth, dialogWidth - buttonMarginLR);
                layoutParams.bottomMargin = -1 * buttonMarginLR;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                linearLayout.setLayoutParams(layoutParams);

                String logInfo1 = StringDecoder.decode(new byte[]{}, 73) + dialogWidth;
                String LOG_TAG = StringDecoder2.decode(new byte[]{}, 219);
                LogUtils.log(LOG_TAG, logInfo1);
                String logInfo2 = StringDecoder.decode(new byte[]{}, 126) + buttonMarginLR;
                LogUtils.log(StringDecoder.decode(new byte[]{}, 168), logInfo2);

                // Continuing the example: 40dp is 120px, so the image is 900-240 = 660px wide and
                // 180px tall, pulled 26dp down toward the panel it sits above.
                int imgBottomMargin = DeviceInfo.dpToPx(activity, 40);
                layoutParams = new RelativeLayout.LayoutParams(dialogWidth - imgBottomMargin * 2, buttonMarginLR);
                layoutParams.bottomMargin = DeviceInfo.dpToPx(activity, -26);
                layoutParams.addRule(RelativeLayout.ABOVE, linearId);
            } else {
                // Portrait panel: full width less 20dp per side and 300dp tall; the header image
                // is full width less 60dp per side, 60dp tall and pulled 22dp down toward the
                // panel.
                height = DeviceInfo.dpToPx(activity, 20);
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dialogWidth);
                layoutParams.rightMargin = height;
                layoutParams.leftMargin = height;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                linearLayout.setLayoutParams(layoutParams);

                width = DeviceInfo.dpToPx(activity, 60);
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, buttonMarginBottom);
                layoutParams.rightMargin = width;
                layoutParams.leftMargin = width;
                layoutParams.bottomMargin = DeviceInfo.dpToPx(activity, -22);
                layoutParams.addRule(RelativeLayout.ABOVE, linearId);
            }
            // Both orientations centre the image horizontally before it is applied.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            imageView.setLayoutParams(layoutParams);
        }
        FrameLayout.LayoutParams dialogLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        dialogLayoutParams.gravity = Gravity.CENTER;
        dialog.setContentView(contentLayout, dialogLayoutParams);
        int descId = activity.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 57),
                StringDecoder.decode(new byte[]{}, 153), activity.getPackageName());
        final TextView desc = (TextView) contentLayout.findViewById(descId);
        // Lets a long description scroll inside its TextView.
        desc.setMovementMethod(ScrollingMovementMethod.getInstance());
        String describe = channelEntry.getDescription();
        if (!TextUtils.isEmpty(describe)) {
            // A description containing the marker is left-aligned and rewritten, and replaceAll
            // treats its first argument as a regular expression; an empty description leaves the
            // layout's own text.
            if (describe.contains(StringDecoder.decode(new byte[]{}, 239))) {
                desc.setGravity(Gravity.LEFT | Gravity.CENTER);
                describe = describe.replaceAll(StringDecoder.decode(new byte[]{}, 99), StringDecoder2.decode(new byte[]{}, 34));
            } else {
                desc.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            }
            // The description is rendered as HTML.
            desc.setText(Html.fromHtml(describe));
        }
        int updateProgressBarId = activity.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 180),
                StringDecoder2.decode(new byte[]{}, 215), activity.getPackageName());
        final ProgressBar updateProgressBar = (ProgressBar) contentLayout.findViewById(updateProgressBarId);
        int progressTxtId = activity.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 131),
                StringDecoder2.decode(new byte[]{}, 48), activity.getPackageName());
        final TextView progressTxt = (TextView) contentLayout.findViewById(progressTxtId);
        int imgId = activity.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 4),
                StringDecoder.decode(new byte[]{}, 83), activity.getPackageName());
        final ImageView updateImage = (ImageView) contentLayout.findViewById(imgId);
        int closeImageId = activity.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 165),
                StringDecoder2.decode(new byte[]{}, 92), activity.getPackageName());
        final ImageView imageClose = (ImageView) contentLayout.findViewById(closeImageId);
        String downloadTag = channelEntry.getDownloadUrl();
        // The stored download path is looked up with the download URL as key, and it counts only
        // if the file still exists.
        String prefsDownloadPath = PrefsUtils.getString(StringDecoder2.decode(new byte[]{}, 120), downloadTag, "");
        if (!TextUtils.isEmpty(prefsDownloadPath) && new File(prefsDownloadPath).exists()) {
            updateProgressBar.setProgress(100);
            channelEntry.setEnabled(true);
            int resId = activity.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 250),
                    StringDecoder2.decode(new byte[]{}, 32), activity.getPackageName());
            updateImage.setImageResource(resId);
            updateImage.setTag(prefsDownloadPath);
        } else {
            // Both branches clear enabled; the previous value only chooses the image.
            if (channelEntry.isEnabled()) {
                channelEntry.setEnabled(false);
                int imgResourceId = activity.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 169),
                        StringDecoder.decode(new byte[]{}, 245), activity.getPackageName());
                updateImage.setImageResource(imgResourceId);
            } else {
                channelEntry.setEnabled(false);
                int imgResourceId = activity.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 10),
                        StringDecoder2.decode(new byte[]{}, 169), activity.getPackageName());
                updateImage.setImageResource(imgResourceId);
            }
        }
        // Only pos 1 and pos 2 attach listeners; for any other value no button has a listener, and
        // nothing in this method dismisses that non-cancelable dialog.
        if (pos == 1) {
            updateProgressBar.setVisibility(View.VISIBLE);
            updateImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fades the tapped view in from transparent over 300ms as tap feedback.
                    ObjectAnimator.ofFloat(v, View.ALPHA, 0F, 1F).setDuration(300L)
                            .start();
                    progressTxt.setVisibility(View.GONE);
                    String downloadTag = channelEntry.getDownloadUrl();
                    // The path is read again on every tap, so a file that finished after the
                    // dialog opened is picked up.
                    final String prefsDownloadPath = PrefsUtils.getString(StringDecoder.decode(new byte[]{}, 75), downloadTag, "");
                    if (!TextUtils.isEmpty(prefsDownloadPath) && new File(prefsDownloadPath).exists()) {
                        channelEntry.setEnabled(true);
                        updateProgressBar.setProgress(100);
                        int resId = activity.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 149),
                                StringDecoder.decode(new byte[]{}, 110), activity.getPackageName());
                        updateImage.setImageResource(resId);
                        updateImage.setTag(prefsDownloadPath);

                    } else {
                        if (channelEntry.isEnabled()) {
                            channelEntry.setEnabled(false);
                            int imgResourceId = activity.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 123),
                                    StringDecoder.decode(new byte[]{}, 89), activity.getPackageName());
                            updateImage.setImageResource(imgResourceId);
                        } else {
                            // Only an entry that was never enabled logs this download event.
                            Map<String, Object> downloadParams = new HashMap<>();
                            downloadParams.put(StringDecoder.decode(new byte[]{}, 33), pos);
                            AnalyticsEvents.trackEventWithParams(StringDecoder.decode(new byte[]{}, 2), downloadParams);
                            channelEntry.setEnabled(false);
                            int imgResourceId = activity.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 126),
                                    StringDecoder.decode(new byte[]{}, 95), activity.getPackageName());
                            updateImage.setImageResource(imgResourceId);
                        }
                    }

                    // Same precedence as in updateDownloadView: installing needs a non-null tag
                    // plus either a full bar with a manager or a selected entry.
                    if ((updateProgressBar.getProgress() == 100 && downloadManager != null && updateImage.getTag() != null) || channelEntry.isSelected() == true && updateImage.getTag() != null) {
                        Map<String, Object> installParams = new HashMap<>();
                        installParams.put(StringDecoder.decode(new byte[]{}, 100), pos);
                        AnalyticsEvents.trackEventWithParams(StringDecoder.decode(new byte[]{}, 249), installParams);
                        MediaScanner.scanFile(activity, new File((String) updateImage.getTag()));
                    } else {
                        // 按拦截规则决定是否继续下载
                        int rank = channelEntry.getRank();
                        if (rank != 0) {
                            if (rank == 1) {
                                LogUtils.log(StringDecoder2.decode(new byte[]{}, 94), StringDecoder2.decode(new byte[]{}, 116));
                                com.device.DeviceInfo.openStore(activity);
                                if (com.device.DeviceInfo.hasStore(activity.getPackageName())) {
                                    return;
                                }
                            } else if (rank == 2) {
                                LogUtils.log(StringDecoder.decode(new byte[]{}, 140), StringDecoder.decode(new byte[]{}, 210));
                                if (com.device.DeviceInfo.openInBrowser(channelEntry.getDownloadUrl())) {
                                    return;
                                }
                            } else {
                                return;
                            }
                        }
                        bindDownloadAction(activity, updateImage, updateProgressBar, progressTxt, channelEntry, pos);

                    }
                }
            });

            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator.ofFloat(v, View.ALPHA, 0F, 1F).setDuration(300L)
                            .start();
                    // The enabled flag chooses which of the two cancel events is logged.
                    if (channelEntry.isEnabled()) {
                        Map<String, Object> forceCancelParams = new HashMap<>();
                        forceCancelParams.put(StringDecoder2.decode(new byte[]{}, 223), pos);
                        AnalyticsEvents.trackEventWithParams(StringDecoder2.decode(new byte[]{}, 169), forceCancelParams);
                    } else {
                        Map<String, Object> cancelParams = new HashMap<>();
                        cancelParams.put(StringDecoder.decode(new byte[]{}, 181), pos);
                        AnalyticsEvents.trackEventWithParams(StringDecoder.decode(new byte[]{}, 100), cancelParams);
                    }
                    // A task is removed only if some download starter has created a manager.
                    if (downloadManager != null) {
                        downloadManager.removeTask(channelEntry.getDownloadUrl());
                    }
                    // finish() followed by System.exit(0) ends the whole process, so cancelling in
                    // pos 1 mode closes the app, not just the dialog.
                    activity.finish();
                    System.exit(0);
                }
            });
        } else if (pos == 2) {
            // In pos 2 mode both progress views are hidden and each button ends with dismiss.
            updateProgressBar.setVisibility(View.GONE);
            progressTxt.setVisibility(View.GONE);
            updateImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator.ofFloat(v, View.ALPHA, 0F, 1F).setDuration(300L)
                            .start();
                    String downloadTag = channelEntry.getDownloadUrl();
                    final String prefsDownloadPath = PrefsUtils.getString(StringDecoder.decode(new byte[]{}, 191), downloadTag, "");
                    if (!TextUtils.isEmpty(prefsDownloadPath) && new File(prefsDownloadPath).exists()) {
                        int resId = activity.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 190),
                                StringDecoder2.decode(new byte[]{}, 87), activity.getPackageName());
                        updateImage.setImageResource(resId);
                        updateProgressBar.setProgress(100);
                        channelEntry.setEnabled(true);
                        updateImage.setTag(prefsDownloadPath);

                    } else {
                        if (channelEntry.isEnabled()) {
                            int imgResourceId = activity.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 130),
                                    StringDecoder2.decode(new byte[]{}, 73), activity.getPackageName());
                            updateImage.setImageResource(imgResourceId);

                        } else {
                            Map<String, Object> downloadParams = new HashMap<>();
                            downloadParams.put(StringDecoder2.decode(new byte[]{}, 182), pos);
                            AnalyticsEvents.trackEventWithParams(StringDecoder.decode(new byte[]{}, 249), downloadParams);
                            int resId = activity.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 117),
                                    StringDecoder.decode(new byte[]{}, 145), activity.getPackageName());
                            updateImage.setImageResource(resId);
                        }
                        // Unlike pos 1, enabled is cleared after either image is chosen.
                        channelEntry.setEnabled(false);
                    }
                    if (channelEntry != null) {
                        // This install test drops the progress-100 alternative. Example: if a file
                        // is found on this tap, the tag is set but selected is not, so the tap
                        // goes on to the rank rules.
                        if (channelEntry.isSelected() == true && updateImage.getTag() != null) {
                            Map<String, Object> installParams = new HashMap<>();
                            installParams.put(StringDecoder.decode(new byte[]{}, 111), pos);
                            AnalyticsEvents.trackEventWithParams(StringDecoder2.decode(new byte[]{}, 86), installParams);
                            MediaScanner.scanFile(activity, new File((String) updateImage.getTag()));

                        } else {
                            // 按拦截规则决定是否开始下载
                            int rank = channelEntry.getRank();
                            if (rank == 0) {
                                downloadUpdate(activity, updateProgressBar, progressTxt, channelEntry, pos);
                            } else if (rank == 1) {
                                LogUtils.log(StringDecoder.decode(new byte[]{}, 124), StringDecoder.decode(new byte[]{}, 181));
                                com.device.DeviceInfo.openStore(activity);
                                if (!com.device.DeviceInfo.hasStore(activity.getPackageName())) {
                                    downloadUpdate(activity, updateProgressBar, progressTxt, channelEntry, pos);
                                }
                            } else if (rank == 2) {
                                LogUtils.log(StringDecoder.decode(new byte[]{}, 101), StringDecoder.decode(new byte[]{}, 176));
                                if (!com.device.DeviceInfo.openInBrowser(channelEntry.getDownloadUrl())) {
                                    downloadUpdate(activity, updateProgressBar, progressTxt, channelEntry, pos);
                                }
                            }
                        }
                    }
                    // Dismiss runs on every path, so any download's progress goes to views no
                    // longer on screen, and the notification is the visible progress.
                    dialog.dismiss();
                }
            });
            int resId = activity.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 112),
                    StringDecoder2.decode(new byte[]{}, 72), activity.getPackageName());
            // Pos 2 swaps in its own close image before wiring the close listener.
            imageClose.setImageResource(resId);
            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator.ofFloat(v, View.ALPHA, 0F, 1F).setDuration(300L)
                            .start();
                    if (channelEntry.isEnabled()) {
                        Map<String, Object> forceCancelParams = new HashMap<>();
                        forceCancelParams.put(StringDecoder2.decode(new byte[]{}, 14), pos);
                        AnalyticsEvents.trackEventWithParams(StringDecoder.decode(new byte[]{}, 135), forceCancelParams);
                    } else {
                        Map<String, Object> cancelParams = new HashMap<>();
                        cancelParams.put(StringDecoder2.decode(new byte[]{}, 6), pos);
                        AnalyticsEvents.trackEventWithParams(StringDecoder2.decode(new byte[]{}, 26), cancelParams);
                    }
                    if (downloadManager != null) {
                        downloadManager.removeTask(channelEntry.getDownloadUrl());
                    }
                    // Dismissing triggers the listener set below, which re-enables NoticeConfig
                    // clicks.
                    dialog.dismiss();
                }
            });
        }
        // The show event is logged with pos before the dialog appears.
        Map<String, Object> showTypeParams = new HashMap<>();
        showTypeParams.put(StringDecoder2.decode(new byte[]{}, 26), pos);
        AnalyticsEvents.trackEventWithParams(StringDecoder.decode(new byte[]{}, 0), showTypeParams);
        dialog.show();
        // Every later dismiss from the pos 2 buttons runs this listener and re-enables clicks; the
        // pos 1 close ends the process instead.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                NoticeConfig.getInstance().setClickable(true);
            }
        });

        // Forcing both window dimensions to MATCH_PARENT after show() makes the dialog cover the
        // whole screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Starts a resumable download with a system notification, using the entry's thread count and
     * priority; pos 2 mode calls it. Its listener handles statuses 0 to 2 only, so a finished task
     * is neither removed nor shown in the views here.
     */
    public void downloadUpdate(final Activity activity, final ProgressBar updateProgressBar, final TextView progressTxt, final ChannelEntry channelEntry, final int pos) {
        TaskManager.TaskInfo taskInfo = new TaskManager.TaskInfo(channelEntry.getDownloadUrl());
        taskInfo.setResumable(true);
        taskInfo.setShowNotification(true);
        taskInfo.setThreadCount(channelEntry.getThreadCount()); // 下载线程数
        taskInfo.setPriority(channelEntry.getPriority());
        taskInfo.setDescription(channelEntry.getDescription());
        taskInfo.setFileName(channelEntry.getFileName());

        downloadManager = TaskManager.getInstance(activity);
        final long id = downloadManager.addTask(taskInfo);
        channelEntry.setTaskId(id);
        // 注意id必须保存起来，后面有用
        downloadManager.registerListener(id, new TaskManager.TaskListener() {
            @Override
            public void onEvent(TaskEvent event) {
                switch (event.getStatus()) {
                    case 0:
                        Map<String, Object> startParams = new HashMap<>();
                        startParams.put(StringDecoder.decode(new byte[]{}, 162), pos);
                        AnalyticsEvents.trackEventWithParams(StringDecoder2.decode(new byte[]{}, 211), startParams);
                        break;

                    case 1:
                        //更新进度
                        if (event.getProgress() > 0) {
                            // Progress text appears only once progress is positive, and
                            // selected=true then enables the install test on a later tap.
                            progressTxt.setVisibility(View.VISIBLE);
                            progressTxt.setText(event.getProgress() + StringDecoder.decode(new byte[]{}, 249));
                            updateProgressBar.setProgress(event.getProgress());
                            channelEntry.setSelected(true);
                        }
                        break;

                    case 2:
                        //下载失败的处理
                        Map<String, Object> downloadErrorParams = new HashMap<>();
                        downloadErrorParams.put(StringDecoder2.decode(new byte[]{}, 131), pos);
                        // Failure only logs an event; the views keep their last progress.
                        AnalyticsEvents.trackEventWithParams(StringDecoder2.decode(new byte[]{}, 192), downloadErrorParams);
                        break;
                }

            }
        });
    }

    /**
     * Like updateDownloadView, but downloads with a system notification, performs no view reset
     * before starting, and installs only when the entry is selected and the text view is tagged.
     */
    public void refreshDownloadState(final Activity activity, final String apkPath, final ChannelEntry channelEntry,
                                     final TextView textView, final ProgressBar updateProgressBar, final int pos) {

        if (!TextUtils.isEmpty(apkPath) && new File(apkPath).exists()) {
            // 已下载
            updateProgressBar.setProgress(100);
            textView.setText(StringDecoder2.decode(new byte[]{}, 132));
            channelEntry.setEnabled(true);
            textView.setTag(apkPath);
        } else {
            // The previous enabled flag picks the label, and only a never-enabled entry logs the
            // event.
            if (channelEntry.isEnabled()) {
                textView.setText(StringDecoder2.decode(new byte[]{}, 47));
                channelEntry.setEnabled(false);
            } else {
                textView.setText(StringDecoder.decode(new byte[]{}, 176));
                channelEntry.setEnabled(false);
                Map<String, Object> startDownloadParams = new HashMap<>();
                startDownloadParams.put(StringDecoder.decode(new byte[]{}, 251), pos);
                AnalyticsEvents.trackEventWithParams(StringDecoder2.decode(new byte[]{}, 149), startDownloadParams);
            }
        }

        if (channelEntry != null) {
            // The tag is set above only when apkPath exists, so without a file this always starts
            // a task.
            if (channelEntry.isSelected() == true && textView.getTag() != null) {
                Map<String, Object> installParams = new HashMap<>();
                installParams.put(StringDecoder.decode(new byte[]{}, 214), pos);
                AnalyticsEvents.trackEventWithParams(StringDecoder.decode(new byte[]{}, 242), installParams);
                MediaScanner.scanFile(activity, new File((String) textView.getTag()));
            } else {
                // Task settings match downloadUpdate; the listener handles statuses 0 to 2 and
                // never updates the text view.
                TaskManager.TaskInfo taskInfo = new TaskManager.TaskInfo(channelEntry.getDownloadUrl());
                taskInfo.setResumable(true);
                taskInfo.setShowNotification(true);
                taskInfo.setThreadCount(channelEntry.getThreadCount()); // 下载线程数
                taskInfo.setPriority(channelEntry.getPriority());
                taskInfo.setDescription(channelEntry.getDescription());
                taskInfo.setFileName(channelEntry.getFileName());

                downloadManager = TaskManager.getInstance(activity);
                final long id = downloadManager.addTask(taskInfo);
                channelEntry.setTaskId(id);
                // 注意id必须保存起来，后面有用
                downloadManager.registerListener(id, new TaskManager.TaskListener() {
                    @Override
                    public void onEvent(TaskEvent event) {
                        switch (event.getStatus()) {
                            case 0:
                                Map<String, Object> startParams = new HashMap<>();
                                startParams.put(StringDecoder2.decode(new byte[]{}, 246), pos);
                                AnalyticsEvents.trackEventWithParams(StringDecoder.decode(new byte[]{}, 92), startParams);
                                break;

                            case 1:
                                //更新进度
                                if (event.getProgress() > 0) {
                                    updateProgressBar.setProgress(event.getProgress());
                                    channelEntry.setSelected(true);
                                }
                                break;

                            case 2:
                                //下载失败的处理
                                Map<String, Object> downloadErrorParams = new HashMap<>();
                                downloadErrorParams.put(StringDecoder.decode(new byte[]{}, 20), pos);
                                AnalyticsEvents.trackEventWithParams(StringDecoder.decode(new byte[]{}, 133), downloadErrorParams);
                                break;
                        }
                    }
                });
            }
        }
    }
}
