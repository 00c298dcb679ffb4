// Stand-in for the Mimo ad SDK's native ad data (com.miui.zeus.mimo.sdk.NativeAdData): what a native ad shows.
package com.miui.zeus.mimo.sdk;

import java.util.List;

public interface NativeAdData {
    String getAdMark();

    int getAdStyle();

    int getAdType();

    String getAppDeveloper();

    String getAppName();

    String getAppPermission();

    String getAppPrivacy();

    String getAppVersion();

    String getButtonText();

    String getDesc();

    String getIconUrl();

    List<String> getImageList();

    String getTitle();

    String getVideoUrl();
}
