package com.bytedance.applog.convert.hume.readapk;

import android.content.Context;

/**
 * Stand-in for the attribution SDK's APK channel reader. This build's APK carries no channel
 * of that SDK, so the channel is empty.
 */
public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
