package com.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.analytics3.SdkManager;

/** App-store and browser steps of the update dialog. */
public class DeviceInfo {

    public static Intent storeIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Opens the store page of the activity's app; false when no store is there. */
    public static boolean openStore(Activity activity) {
        return activity != null && start(activity, storeIntent(activity.getPackageName()));
    }

    /** True when an installed store can show the package. */
    public static boolean hasStore(String packageName) {
        Context context = SdkManager.getSdk().getApplication();
        return context != null && storeIntent(packageName).resolveActivity(context.getPackageManager()) != null;
    }

    /** Opens the url in a browser; false when it is empty or nothing opens it. */
    public static boolean openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return start(SdkManager.getSdk().getDisplayContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static boolean start(Context context, Intent intent) {
        if (context == null || intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
