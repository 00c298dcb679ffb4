package app.device;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/** Media scans of downloaded files, and the hand-over of a downloaded APK to the system installer. */
public class MediaScanner {

    public static void scan(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }

    /** The update dialog's install step: scans the downloaded APK and hands it to the installer. */
    public static void scanFile(Activity activity, File file) {
        scan(activity, file);
        app.deviceinfo.DeviceInfo.installApk(activity, file.getPath());
    }
}
