// Stand-in for the Xiaomi mediation ad SDK's start: keeps the app id and answers onSuccess (nothing to start here).
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    public static String appId;
    public static MIMOAdSdkConfig config;

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config, IMediationConfigInitListener listener) {
        MiMoNewSdk.appId = appId;
        MiMoNewSdk.config = config;
        if (listener != null) listener.onSuccess();
    }
}
