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

    public void setRewardVideoActivity(Activity activity) { this.activity = activity; }

    public void setInsertActivity(Activity activity) { this.activity = activity; }

    public void setBannerActivity(Activity activity) { this.activity = activity; }

    public void setSplashActivity(Activity activity) { this.activity = activity; }

    public void setBannerContainer(ViewGroup container) { this.container = container; }

    public void setTemplateContainer(ViewGroup container) { this.container = container; }

    public void setSplashContainer(ViewGroup container) { this.container = container; }
}
