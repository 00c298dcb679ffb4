// Stand-in for the Xiaomi mediation ad SDK (com.xiaomi.ad.mediation): the settings of one ad load.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public enum Orientation { ORIENTATION_HORIZONTAL, ORIENTATION_VERTICAL }

    public int imageWidth, imageHeight, viewWidth, viewHeight, adCount = 1, rewardCount, splashAdTimeOut, sloganColor;
    public String rewardName, userId;
    public boolean supportDeeplink;
    public Orientation videoOrientation = Orientation.ORIENTATION_VERTICAL;
    public Activity activity;
    public ViewGroup container;

    public void setRewardVideoActivity(Activity a) { activity = a; }

    public void setInsertActivity(Activity a) { activity = a; }

    public void setBannerActivity(Activity a) { activity = a; }

    public void setSplashActivity(Activity a) { activity = a; }

    public void setBannerContainer(ViewGroup g) { container = g; }

    public void setTemplateContainer(ViewGroup g) { container = g; }

    public void setSplashContainer(ViewGroup g) { container = g; }
}
