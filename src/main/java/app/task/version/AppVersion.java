/*
 * Reads the app's version code and name from PackageManager and caches both in static fields. It
 * compares them against values stored through PrefsUtils. getVersionCode fills both fields at
 * once, so it must run before versionName is read, and saveVersion and isVersionChanged call it
 * first for that reason.
 */
package app.task.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.device.PrefsUtils;

import app.strings.StringDecoder2;
import app.strings.ByteStringDecoder;

//这个类用来检测版本变化，并只做了两件事：
//    保存版本信息
//    检测版本是否变化
public class AppVersion {

    /**
     * -1 means not loaded yet, or the lookup failed; either way getVersionCode queries again on
     * its next call.
     */
    public static long versionCode = -1;
    public static String versionName = "";

    /****保存版本****/
    public static void saveVersion(Context context) {
        // This local shadows the static field, and the call makes sure the static versionName is
        // set before it is saved.
        long versionCode = getVersionCode(context);
        PrefsUtils.putLong(StringDecoder2.decode(new byte[]{}, 99) ,"", versionCode);
        PrefsUtils.putString(ByteStringDecoder.decode(new byte[]{}, 213),"", versionName);
    }

    /****获取版本号****/
    public static long getVersionCode(Context context) {
        if (versionCode == -1) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                // The long version code is only available from API 28; older releases have only
                // the int field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = packageInfo.getLongVersionCode();
                } else {
                    versionCode = packageInfo.versionCode;
                }
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionCode = -1;
            }
        }
        return versionCode;
    }

    // 两个存储项都存在且版本号与版本名都未变时返回 false
    public static boolean isVersionChanged(Context context) {
        boolean firstStored = PrefsUtils.contains(ByteStringDecoder.decode(new byte[]{},246), "");
        boolean changed = true;
        // If either stored entry is missing, for example before any save, the version counts as
        // changed.
        if (firstStored && PrefsUtils.contains(StringDecoder2.decode(new byte[]{}, 157), "")) {
            long versionCode = getVersionCode(context);
            long oldVersionCode = PrefsUtils.getLong(StringDecoder2.decode(new byte[]{}, 242), "", -1);
            String oldVersionName = PrefsUtils.getString(ByteStringDecoder.decode(new byte[]{}, 213), "", "");
            // versionName is the static field that the getVersionCode call just above has filled.
            if (versionCode == oldVersionCode && versionName.equals(oldVersionName)) {
                changed = false;
            }
        }
        return changed;
    }
}
