/*
 * Static Android helpers that read manifest metadata as text, divide doubles with decimal
 * rounding, look up resource identifiers by name, test the screen size class, label the active
 * network and set immersive full-screen flags. getPresetResourceId builds on getResourceId. On a
 * null context or a failed lookup, getMetaDataString, getResourceId, getPresetResourceId and
 * getNetworkType return "" or 0 rather than throw; isLargeScreen and hideSystemUi have no such
 * guard.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;

import java.math.BigDecimal;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public final class DeviceInfo2 {

    /**
     * Any exception returns "", including a missing package, a null metaData bundle or a null
     * context.
     */
    public static String getMetaDataString(Context context, String key) {
        String result;
        String value;
        String fallback = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object metaValue = appInfo.metaData.get(key);
            if(metaValue == null) {
                value = "";
            }
            else {
                // Concatenation turns non-string metadata into text, so an integer 5 becomes "5".
                value = new StringBuilder().append("").append(appInfo.metaData.get(key)).toString();
            }

            result = value;
        }
        catch(Exception e) {
            e.printStackTrace();
            return fallback;
        }

        return result;
    }

    /**
     * Going through Double.toString gives BigDecimal the short decimal form, so 0.1 is exact.
     * Rounding is half-up to scale places: (1, 3, 2) gives 0.33 and (2, 3, 2) gives 0.67. A zero
     * divisor throws ArithmeticException, and NaN or infinity throws NumberFormatException.
     */
    public static double divideScale(double dividend, double divisor, int scale) {
        return new BigDecimal(Double.toString(dividend)).divide(new BigDecimal(Double.toString(divisor)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    // 获取返回id
    public static int getResourceId(Context context, String name, String defType) {
        // getIdentifier itself returns 0 for an unknown resource, so 0 means not found in all
        // three cases: null context, missing package or unknown name.
        int notFound = 0;
        if(context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                return packageManager.getResourcesForApplication(context.getPackageName()).getIdentifier(name, defType, context.getPackageName());
            }
            catch(PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return notFound;
    }

    public static boolean isLargeScreen(Context context) {
        // Size classes are ordered, so LARGE and XLARGE give true, while NORMAL, SMALL and
        // UNDEFINED give false.
        boolean large = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE ? false : true;
        return large;
    }

    // Looks up the identifier of a fixed resource of this package
    public static int getPresetResourceId(Context context) {
        // Returns 0 for a null context without calling getResourceId.
        int resourceId = 0;
        if(context != null) {
            resourceId = DeviceInfo2.getResourceId(context, StringDecoder.decode(new byte[0], 139), StringDecoder2.decode(new byte[0], 142));
        }

        return resourceId;
    }

    // 获取网络类型
    public static String getNetworkType(Context context) {
        String networkType = "";
        if(context != null) {
            // The decoded service name must resolve to a ConnectivityManager, or the cast fails.
            Object service = context.getSystemService(StringDecoder.decode(new byte[0], 147));
            NetworkInfo networkInfo = ((ConnectivityManager)service).getActiveNetworkInfo();
            if(networkInfo != null) {
                if(networkInfo.isConnectedOrConnecting()) {
                    // A match on the lowercased type name yields a single label; any other
                    // connected type is labelled by its subtype.
                    if(networkInfo.getTypeName().toLowerCase().equals(StringDecoder.decode(new byte[0], 132))) {
                        networkType = StringDecoder2.decode(new byte[0], 151);
                    }
                    else {
                        // Used for every subtype not listed below.
                        String defaultType = StringDecoder.decode(new byte[0], 121);
                        // Subtypes are TelephonyManager network type codes; for example, 13 is
                        // NETWORK_TYPE_LTE.
                        switch(networkInfo.getSubtype()) {
                            case 13: 
                                networkType = StringDecoder.decode(new byte[0], 153);
                                break;
                            default: 
                                networkType = defaultType;
                                break;
                            case 5: 
                                networkType = StringDecoder.decode(new byte[0], 1);
                                break;
                            case 6: 
                                networkType = StringDecoder2.decode(new byte[0], 72);
                                break;
                            case 7: 
                                networkType = StringDecoder.decode(new byte[0], 42);
                                break;
                            case 8: 
                                networkType = StringDecoder.decode(new byte[0], 16);
                                break;
                            case 9: 
                                networkType = StringDecoder.decode(new byte[0], 227);
                                break;
                            case 3: 
                                networkType = StringDecoder2.decode(new byte[0], 164);
                                break;
                            case 10: 
                                networkType = StringDecoder2.decode(new byte[0], 230);
                                break;
                            case 12: 
                                networkType = StringDecoder2.decode(new byte[0], 1);
                                break;
                            case 14: 
                                networkType = StringDecoder2.decode(new byte[0], 48);
                                break;
                            case 15: 
                                networkType = StringDecoder2.decode(new byte[0], 153);
                        }
                    }
                }
                else {
                    // A network that is neither connected nor connecting is reported as "", the
                    // same as having no active network.
                    networkType = "";
                }
            }
            else {
                networkType = "";
            }
        }


        return networkType;
    }

    public static void hideSystemUi(Activity activity) {
        // Below API 19, the window is left unchanged. The layout flags keep content sized as if
        // the bars were hidden, so it does not shift when they show, and the sticky flag lets a
        // swipe reveal the bars briefly before they hide again.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // immersive full-screen flags
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
