package app.config3;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.analytics3.SdkManager;

/** The config values the SDK's screens read (orientation, default views, ...). Others add members. */
public class NoticeConfig {
    public static NoticeConfig instance;

    public static synchronized NoticeConfig getInstance() {
        if (instance == null) {
            instance = new NoticeConfig();
        }
        return instance;
    }

    /** The game's orientation as an ActivityInfo value: 0 = landscape (screen wider than tall), 1 = portrait. */
    public int getScreenOrientation() {
        Context context = SdkManager.getSdk().getApplication();
        if (context == null) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels > dm.heightPixels ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /** The view shown under a splash ad: the app's icon on a plain background (darker when dark is true). */
    public View createDefaultView(Activity activity, boolean dark) {
        if (activity == null) {
            return null;
        }
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(dark ? Color.DKGRAY : Color.WHITE);
        ImageView icon = new ImageView(activity);
        icon.setImageDrawable(activity.getApplicationInfo().loadIcon(activity.getPackageManager()));
        root.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    /** The game's main (launcher) Activity class name, "" when unknown. */
    public String getLauncherActivityName() {
        Context context = SdkManager.getSdk().getApplication();
        android.content.Intent launch = context == null ? null : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch == null || launch.getComponent() == null ? "" : launch.getComponent().getClassName();
    }

    /** A config value of the app (manifest meta-data), "" when there is none. */
    public String getValueOrEmpty(String key) {
        return com.device.DeviceInfo.getMetaValue(key, "");
    }

    /** Whether the game's screen takes clicks (the update dialogs block them while they show). */
    public boolean clickable = true;
    /** The update notice's mode: a notice dialog comes first (UpdateDialog.handleUpdateInfo). */
    public boolean darkTheme;
    /** The agreement screen's settings: tip tags, age-rating mode (0 none, 1 8+, 2 12+, 3 16+),
     *  the rating's info images (file paths, one per mode), the text theme ("" = plain agreement text). */
    public String[] tags;
    public int displayMode;
    public String[] ratingImages = {};
    public String theme = "";

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public void applyFullscreen(Activity activity) {
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public String[] getTags() {
        return tags;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /** The info image of the age-rating mode, "" when there is none. */
    public String getRatingImage(Context context, int mode) {
        return mode > 0 && mode <= ratingImages.length ? ratingImages[mode - 1] : "";
    }

    public void showInfoDialog(Context context, String imagePath) {
        ImageView image = new ImageView(context);
        image.setImageBitmap(android.graphics.BitmapFactory.decodeFile(imagePath));
        new android.app.AlertDialog.Builder(context).setView(image).setPositiveButton(android.R.string.ok, null).show();
    }

    public String getTheme() {
        return theme;
    }
}
