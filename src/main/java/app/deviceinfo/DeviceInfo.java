/*
 * Collects device, display, locale, package and identifier details through static helpers that
 * swallow most failures and return null, an empty string, -1 or false instead. Some values are
 * computed once and kept in static volatile fields: the screen sides, the MAC hash, the device ID
 * and the user agent. The MAC hash and device ID are also written to a PrefsStore created lazily
 * by getPrefStore, so later runs read the store before asking the system. getUniqueId depends on
 * getMacAddress, getHashedDeviceId on getImei, and getImei on hasReadPhoneStatePermission, while
 * the package helpers all go through getPackageInfo.
 */
package app.deviceinfo;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.miui.zeus.mimo.sdk.FileProvider;

import app.strings.PrimaryStringDecoder;
import app.strings.SecondaryStringDecoder;
import app.sdk.support.Logger2;
import app.device.HashUtils;
import app.util.PrefsStore;
import app.util.SdkContext;
import app.util.StringUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/*
 * @Description: 系统环境获取类
 */
@SuppressLint({"MissingPermission", "HardwareIds", "WifiManagerPotentialLeak"})
final public class DeviceInfo {

    // 保存当前屏幕的短边像素值
    public static volatile int minScreenSide;
    // 保存当前屏幕的长边像素值
    public static volatile int maxScreenSide;
    // Created on first use by getPrefStore under double-checked locking; being volatile lets other
    // threads see the finished instance rather than a partly built one.
    public static volatile PrefsStore prefStore = null;
    // Cached result of getUserAgent; it stays empty after a failed lookup, so the next call tries
    // again.
    public static String userAgent ="";

    /**
     * 获取包信息
     */
    public static PackageInfo getPackageInfo(Context context,String packageName, int flags){
        // Any failure, including a package that is not installed, yields null, so callers cannot
        // tell the two cases apart.
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getPackageInfo(packageName, flags);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 启动应用程序
     */
    public static boolean launchApp(Context context,String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage returns null for a package with no launcher activity or
            // one that is not installed, and false is returned then.
            if(null != intent){
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            // Exceptions from startActivity, such as no activity being found, are logged and
            // turned into false.
            Logger2.errorTrace(PrimaryStringDecoder.decode(new byte[]{}, 14),
                    SecondaryStringDecoder.decode(new byte[]{}, 95), e);
        }
        return false;
    }

    /**
     * 获取屏幕
     * @param context 当前上下文
     * @return 返回设备屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Reads the resources' display metrics, so the value follows the current orientation and
        // can differ from the real-metrics sizes used by getMinScreenSide and getMaxScreenSide.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 保存当前uniqueId
     */
    public static volatile String macHash ;

    public static String getUniqueId(Context context) {
        // Lookup order is memory cache, then the preference store, then a fresh MD5 of the MAC
        // address. Only a non-empty MAC produces and stores a hash; otherwise the empty value is
        // returned and later calls repeat the whole lookup.
        if (TextUtils.isEmpty(macHash)) {
            macHash = getPrefStore().getString(SecondaryStringDecoder.decode(new byte[]{}, 255), null);

            if (TextUtils.isEmpty(macHash)) {
                String macAddress = getMacAddress(context);

                if (!TextUtils.isEmpty(macAddress)) {
                    macHash = HashUtils.md5(macAddress);
                    getPrefStore().putString(PrimaryStringDecoder.decode(new byte[]{}, 61), macHash);
                }
            }
        }

        // Logged on every call, including when macHash is still null or empty.
        Logger2.info(SecondaryStringDecoder.decode(new byte[]{}, 55),
                PrimaryStringDecoder.decode(new byte[]{}, 129) + macHash);
        return macHash;
    }

    /**
     * 系统版本
     * @param context 当前上下文
     * @return 返回设备OS版本
     */
    public static String getOsVersion(Context context) {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 当前线程判断
     * @return true : 主线程; false : 非主线程
     */
    public static boolean isMainThread() {
     // A thread that never prepared a Looper gets null from myLooper and so counts as not main.
     return (Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * 获取当前屏幕的短边像素值（单位：px）
     *
     */
    public static int getMinScreenSide(Context context) {
        // Zero means not yet measured, so a measured zero is never cached and is retried on the
        // next call. Because the smaller side is kept, the cached value stays correct after
        // rotation.
        if (minScreenSide == 0) {
            int side = 0;
            // From KitKat, getRealMetrics reports the full display including system decorations;
            // older versions fall back to the resource metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                WindowManager wm = ((WindowManager) context.getSystemService(SecondaryStringDecoder.decode(new byte[]{}, 155)));
                wm.getDefaultDisplay().getRealMetrics(displayMetrics);
                // Example: a 1080x2340 portrait display gives min(2340, 1080) = 1080, and rotating
                // to 2340x1080 gives the same 1080.
                side = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
            } else {
                side = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
            }
            minScreenSide = side;
        }
        return minScreenSide;
    }

    /**
     * 获取当前屏幕的长边像素值（单位：px）
     *
     */
    public static int getMaxScreenSide(Context context){
        // Same caching as getMinScreenSide but keeps the larger side, so the 1080x2340 display
        // gives 2340 in either orientation.
        if (maxScreenSide == 0) {
            int side = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                WindowManager wm = ((WindowManager) context.getSystemService(SecondaryStringDecoder.decode(new byte[]{}, 24)));
                wm.getDefaultDisplay().getRealMetrics(displayMetrics);
                side = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
            } else {
                side = Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
            }
            maxScreenSide = side;
        }
        return maxScreenSide;
    }

    /**
     * 获取屏幕高度
     * @param context 当前上下文
     * @return 返回设备屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // Unlike getMaxScreenSide this is not cached and follows the current orientation.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * DP 转 PX
     */
    public static int dp2px(Context context, int dp) {
        // The int is widened to float and rounded by dpToPx.
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float pxToSp(Context context, float px) {
        // scaledDensity includes the user's font size setting, so the same px gives a smaller sp
        // value when fonts are enlarged.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the truncating cast rounds half up for positive values: 10dp at
        // density 2.75 is 27.5 + 0.5 = 28.0, giving 28. For negatives the cast truncates toward
        // zero, so -10dp gives -27.5 + 0.5 = -27.0, which is -27.
        final float scale = context.getResources().getDisplayMetrics().density;
        //    当前像素密度（绽放系数）
        return (int) (dp * scale + 0.5f);
    }

    /**
     * PX 转 DP
     */
    public static int pxToDp(Context context, float px) {
        // Same rounding as dpToPx: 100px at density 3.0 is 33.33 + 0.5 = 33.83, truncated to 33.
        final float scale = context.getResources().getDisplayMetrics().density;
        //    当前像素密度（绽放系数）
        return (int) (px / scale + 0.5f);
    }

    /**
     * 获取屏幕像素密度，失败时返回 -1
     */
    public static float getDensity(Context context) {
        // Callers must treat -1 as a failure marker rather than as a density.
        try {
            return context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            Logger2.errorTrace(SecondaryStringDecoder.decode(new byte[]{}, 58),
                    SecondaryStringDecoder.decode(new byte[]{}, 87), e);
            return -1.0f;
        }
    }

    /**
     * 是否黑夜模式
     */
    public static boolean isNightMode(Context context) {
        // A null context is reported as day mode.
        if(null == context)
            return false;
        // Masks uiMode down to its night bits, so other bits such as the UI type do not affect the
        // result.
        return (context.getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 获取系统标签
     */
    public static String getSystemTag() {
        // Both debug lines are logged on every call, before either property is read.
        Logger2.debugFormat(PrimaryStringDecoder.decode(new byte[]{}, 178), new Object[]{});
        Logger2.debugFormat(PrimaryStringDecoder.decode(new byte[]{}, 75), new Object[]{});

        // 两个系统属性都不存在时返回第一种标签
        if (SystemPropertiesReader.get(SecondaryStringDecoder.decode(new byte[]{}, 132)) == null
                && SystemPropertiesReader.get(SecondaryStringDecoder.decode(new byte[]{}, 245)) == null) {
            return SecondaryStringDecoder.decode(new byte[]{}, 215);
        }
        // Any non-null value from either property selects this second tag.
        return SecondaryStringDecoder.decode(new byte[]{}, 110);
    }

    /**
     * 获取设备IMEI
     * @param context 上下文
     */
    public static String getImei(Context context) {
        // Returns the in-memory device ID first, then the stored one; the system is queried only
        // when both are empty.
        if (TextUtils.isEmpty(deviceId)) {
            PrefsStore store = getPrefStore();
            deviceId = store.getString(SecondaryStringDecoder.decode(new byte[]{}, 239), null);
            if (TextUtils.isEmpty(deviceId)) {
                try {
                    // 检查权限
                    if (null == context || !hasReadPhoneStatePermission(context)) {
                        // Returns null without touching the cache, so a later call made with the
                        // permission can still succeed.
                        return null;
                    }
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(SecondaryStringDecoder.decode(new byte[]{}, 42));
                    if (tm != null) {
                        deviceId = tm.getDeviceId();
                    }
                    // An empty ID is returned as is and not stored, so the next call queries the
                    // system again.
                    if (TextUtils.isEmpty(deviceId)) {
                        return deviceId;
                    }
                } catch (Exception e) {
                    // A failure here, including a SecurityException, returns whatever deviceId
                    // holds at that point, which may be null or empty, and nothing is stored.
                    return deviceId;
                }
                String key = SecondaryStringDecoder.decode(new byte[]{}, 13);
                try {
                    // A failed write is ignored; the ID stays cached in memory for the rest of the
                    // process.
                    store.putString(key, deviceId);
                } catch (Exception e) {
                }
            }
        }
        return deviceId;
    }

    /**
     * MD5
     */
    public static String getHashedDeviceId(Context context) {
        // Hashes only a non-empty ID; otherwise null is returned, not the MD5 of an empty string.
        String deviceId = getImei(context);
        if (!TextUtils.isEmpty(deviceId)) {
            return HashUtils.md5(deviceId);
        }
        return null;
    }

    /**
     * Build 增量版本号
     */
    public static String getBuildIncremental() {
        // A null or empty incremental version is replaced by a fixed fallback string.
        return TextUtils.isEmpty(Build.VERSION.INCREMENTAL)
                ? PrimaryStringDecoder.decode(new byte[]{}, 230) : Build.VERSION.INCREMENTAL;
    }

    /**
     * getLanguage
     */
    public static String getLanguage(){

       // A non-empty system property wins; otherwise the default Locale's language code is used,
       // for example "en".
       String language = SystemPropertiesReader.get(SecondaryStringDecoder.decode(new byte[]{}, 9),"");
       if(TextUtils.isEmpty(language)){
           //获取Locale中得的语言信息
          language = Locale.getDefault().getLanguage();
       }
       return language;
    }

    /**
     * getRomVersion
     */
    public static String getRomVersion(){
        // Empty string when the property is absent.
        return SystemPropertiesReader.get(PrimaryStringDecoder.decode(new byte[]{}, 53),"");
    }

    /**
     * getRegion
     */
    public static String getRegion(){

        // Order is system property, then a reflective lookup on Android N and later, then the
        // default Locale's country. An exception during reflection skips the Locale fallback and
        // returns the property value read here, which is empty at that point.
        String region =  SystemPropertiesReader.get(SecondaryStringDecoder.decode(new byte[]{}, 58),"");
        try {
            if(!TextUtils.isEmpty(region)) return region;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                Class timeSet = Class.forName(SecondaryStringDecoder.decode(new byte[]{}, 5));
                // A static no-argument method on the reflected class supplies j; a second
                // no-argument method on j must return a positive Integer before index 0 is read
                // from it.
                Object j = timeSet.getMethod(PrimaryStringDecoder.decode(new byte[]{}, 204)).invoke(null);
                Class tmpClass = j.getClass();
                Object k = tmpClass.getMethod(PrimaryStringDecoder.decode(new byte[]{}, 171)).invoke(j);
                if (k instanceof Integer) {
                    if ((int) k > 0) {
                        Class ss = j.getClass();
                        // A method taking an int is called with 0, and a no-argument method on its
                        // result supplies countryIso; only a String result replaces region.
                        Object sInstance = ss.getMethod(SecondaryStringDecoder.decode(new byte[]{}, 35),int.class).invoke(j,0);
                        tmpClass = sInstance.getClass();
                        Object countryIso = tmpClass.getMethod(PrimaryStringDecoder.decode(new byte[]{}, 189)).invoke(sInstance);
                        if(countryIso instanceof String){
                            region = (String)countryIso;
                        }
                    }
                }
            }
            // Reached when the property was empty and the reflective lookup found nothing, was
            // skipped or returned a non-String.
            if(TextUtils.isEmpty(region)){
                return Locale.getDefault().getCountry();
            }

        } catch (Exception e) {
        }
        return region;
    }

    /**
     * getLocaleString
     */
    public static String getLocaleString() {
        // Locale.toString joins language and country with an underscore, for example "en_US".
        if (Locale.getDefault() != null) {
            return Locale.getDefault().toString();
        } else {
            return "";
        }
    }

    /**
     * UserAgent
     */
    public static String getUserAgent(){
        // The first non-empty result is reused for the life of the process.
        if(StringUtils.isNotEmpty(userAgent))
            return userAgent;
        // Prepares a Looper on a thread that lacks one, so the WebView-related calls below run on
        // a thread that has a Looper; the prepared Looper stays attached to this thread.
        if(Looper.myLooper() == null){
            Looper.prepare();
        }
        try {
            // From API 17 the static getDefaultUserAgent avoids building a WebView; earlier
            // versions create one just to read its settings. Both use SdkContext's context, not
            // one passed by the caller.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                userAgent = WebSettings.getDefaultUserAgent(SdkContext.getContext());
            }else{
                WebView webView = new WebView(SdkContext.getContext());
                userAgent = webView.getSettings().getUserAgentString();
            }
        }catch (Exception e){
        }
        return userAgent;
    }

    /**
     * getAndroidId
     */
    public static String getAndroidId(Context context) {
        try {
            // Only the MD5 of the ID is returned; any failure yields an empty string.
            String id = Settings.Secure.getString(context.getContentResolver(),
                    PrimaryStringDecoder.decode(new byte[]{}, 160));
            return HashUtils.md5(id);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * getPackageName
     */
    public static String getPackageName( Context context){
        try {
            return context.getPackageName();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * getVersionName
     */
    public static String getVersionName(Context context,String packageName) {
        String result = null;
        // Null when the package info cannot be read; versionName itself may also be null.
        PackageInfo packageInfo = getPackageInfo(context,packageName,0);
        if (packageInfo != null) {
            result = packageInfo.versionName;
        }
        return result;
    }

    /**
     * getVersionCode
     * 返回 -1 代表未安装，-2 代表应用不可用，否则返回版本号
     */
    public static int getVersionCode(Context context, String packageName) {
        // Example: an installed, enabled package with versionCode 42 returns 42, an installed but
        // disabled one returns -2, and a package whose info cannot be read returns -1.
        PackageInfo packageInfo = getPackageInfo(context,packageName,0);
        int result = -1;
        if (packageInfo != null) {
            if(packageInfo.applicationInfo.enabled){
                result = packageInfo.versionCode;
            }else{
                //版本不可用
                result = -2;
            }
        }
        return result;
    }

    public static int getAppVersionCode(Context context) {
        // context must be non-null here, because getPackageName is called on it before the lookup.
        return getVersionCode(context,context.getPackageName());
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context,context.getPackageName());
    }

    /**
     * isPackageInstalled
     */
    public static boolean isPackageInstalled(Context context,String packageName){
        // Installed means both the PackageInfo and its applicationInfo are present.
        PackageInfo info = getPackageInfo(context,packageName,0);
        if (info == null
                || info.applicationInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * isMainProcess
     */
    public static boolean isMainProcess(Application context) {
        // A null ActivityManager or an empty process list both give false.
        ActivityManager am =(ActivityManager) context.getSystemService(SecondaryStringDecoder.decode(new byte[]{}, 27));
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        if (procList != null && procList.size() > 0) {
            // Entries with null or empty names are skipped, and the first process whose name
            // equals the package name returns true.
            for (ActivityManager.RunningAppProcessInfo appProcInfo : procList) {
                if (appProcInfo == null || TextUtils.isEmpty(appProcInfo.processName)) {
                    continue;
                }
                // 进程名与包名相同即为本应用主进程
                if(TextUtils.equals(appProcInfo.processName, context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * installApk
     */
    public static void installApk(Context context, String path) {
        try {
            Logger2.debug(PrimaryStringDecoder.decode(new byte[]{}, 145), SecondaryStringDecoder.decode(new byte[]{}, 210));
            Intent intent = new Intent(PrimaryStringDecoder.decode(new byte[]{}, 220));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    intent.setDataAndType(FileProvider.getUriForFile(context,context.getPackageName()+SecondaryStringDecoder.decode(new byte[]{}, 228),new File(path)), PrimaryStringDecoder.decode(new byte[]{}, 104));
                } catch (Exception e) {
                    // A FileProvider failure, such as an undeclared authority, is logged and the
                    // install is dropped before startActivity.
                    Logger2.errorTrace(PrimaryStringDecoder.decode(new byte[]{79, 86, 99, 122, 81, 83, 53, 72, 73, 51, 89, 67, 97, 119, 100, 48, 10}, 120),
                            SecondaryStringDecoder.decode(new byte[]{}, 82), e);
                    return;
                }
            } else {
                // Before N the plain file URI is used. setFlags comes after setDataAndType and
                // sets only the new-task flag.
                intent.setDataAndType(Uri.fromFile(new File(path)), PrimaryStringDecoder.decode(new byte[]{}, 192));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
            }
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the installer.
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures from startActivity, such as no matching activity, are logged rather than
            // thrown.
            Logger2.error(PrimaryStringDecoder.decode(new byte[]{}, 250), SecondaryStringDecoder.decode(new byte[]{}, 17), e);
        }

    }

    // ---------------------------------------------------------------------------------------------
    public static boolean hasReadPhoneStatePermission(Context context){
        // 检查权限
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
            return false;
        // Above P the method has already returned false. On exactly P a system property decides
        // the path: when it matches a fixed value, one permission is checked and that result is
        // final; otherwise the general check below applies.
        if(Build.VERSION.SDK_INT ==Build.VERSION_CODES.P){
            String socName = SystemPropertiesReader.get(SecondaryStringDecoder.decode(new byte[]{}, 127));
            if(PrimaryStringDecoder.decode(new byte[]{}, 147).equals(socName)) {
                int pid = android.os.Process.myPid();
                int uid = android.os.Process.myUid();

                if (context.checkPermission(PrimaryStringDecoder.decode(new byte[]{}, 16), pid, uid) ==
                        PackageManager.PERMISSION_GRANTED) {
                    return true;
                }

                return false;
            }
        }
        // Checks against this process's own pid and uid.
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();

        if (context.checkPermission(PrimaryStringDecoder.decode(new byte[]{}, 82), pid, uid) ==
                PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    public static PrefsStore getPrefStore() {
        // Double-checked locking: the outer test skips the lock once the store exists, and the
        // inner test stops two threads from each creating one.
        if (prefStore == null) {
            synchronized (DeviceInfo.class) {
                if (prefStore == null) {
                    prefStore = new PrefsStore(PrimaryStringDecoder.decode(new byte[]{}, 104));
                }
            }
        }
        return prefStore;
    }

    public static String getMacAddress(Context context) {
        String mac = null;
        try {
            // Before Android M the MAC comes from WifiManager; from M on it is read from the
            // network interface list. A null WifiManager or WifiInfo throws, and that is absorbed
            // into a null result.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(PrimaryStringDecoder.decode(new byte[]{}, 8));
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                mac = wifiInfo.getMacAddress();
            } else {
                mac = getWlanMacAddress();
            }
        } catch (Exception e) {
        }
        return mac;
    }
    // 获取wlan mac
    public static String getWlanMacAddress() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces == null) {
                return null;
            }
            // Only interfaces whose name equals this decoded name are considered.
            String wlan = SecondaryStringDecoder.decode(new byte[]{}, 112);
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                if (networkInterface == null || !TextUtils.equals(wlan, networkInterface.getName())) {
                    continue;
                }
                byte[] macBytes = networkInterface.getHardwareAddress();
                // Interfaces without a readable hardware address are skipped, so null is returned
                // if none qualifies.
                if (macBytes == null || macBytes.length <= 0) {
                    continue;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte is formatted with the same pattern and appended, and the final
                    // character of the built string is then deleted before returning.
                    mac.append(String.format(SecondaryStringDecoder.decode(new byte[]{}, 16), b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * getSystemModel
     */
    public static String getSystemModel() {
        // The second argument is the fallback used when the property is absent.
        return SystemPropertiesReader.get(SecondaryStringDecoder.decode(new byte[]{}, 20),
                SecondaryStringDecoder.decode(new byte[]{}, 51));
    }

    /**
     * getSystemBrand
     */
    public static String getSystemBrand() {
        // Empty string when the property is absent.
        return SystemPropertiesReader.get(SecondaryStringDecoder.decode(new byte[]{}, 98), "");
    }

    public static String getManufacturerProp() {
        // Read from Build, not from system properties as getSystemBrand is.
        return Build.MANUFACTURER;
    }

    public static String getBuildNumber() {
        // Empty string when the property is absent.
        return SystemPropertiesReader.get(PrimaryStringDecoder.decode(new byte[]{}, 61), "");
    }

    // 缓存的设备IMEI
    public static volatile String deviceId;

    // 获取应用上下文
    public static Context getAppContext(Context context){
        // Falls back to the given context when it has no application context, and returns null for
        // a null context.
        return context!=null&& context.getApplicationContext()!=null?context.getApplicationContext():context;
    }
}
