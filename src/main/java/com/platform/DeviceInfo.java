package com.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

/** Platform facts of the pay hub: channel tags, vendor, the app's market page. */
public class DeviceInfo {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The app's channel (tags the build was made for). */
    public static String getChannelTags() {
        return com.owncoa.DeviceInfo.getChannel();
    }

    public static String getVendor() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    /** The market url of this app. */
    public static String getMarketUrl() {
        return "market://details?id=" + com.device.DeviceInfo.getPackageName();
    }

    public static boolean openMarket(Activity activity, String marketUrl) {
        if (activity == null || TextUtils.isEmpty(marketUrl)) {
            return false;
        }
        return com.market.DeviceInfo.start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
    }
}
