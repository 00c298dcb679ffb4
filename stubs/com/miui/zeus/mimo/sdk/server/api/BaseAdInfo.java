// Stand-in for the Mimo ad SDK's ad data holder (com.miui.zeus.mimo.sdk.server.api.BaseAdInfo):
// a plain data holder filled from the ad JSON by Gson (the field names are the JSON keys),
// with the getters and setters the project calls.
package com.miui.zeus.mimo.sdk.server.api;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseAdInfo {
    /** Extra values the ad statistics send along with each ad report. */
    public static HashMap adInfoMap = new HashMap();

    /** The install-activation popup settings of an app download ad. */
    public static class Parameters {
        public String popStyle;
        public String popExposedTime;
        public String popExposedIntervalTime;
        public String installCacheTime;
        public String popScene;
    }
    public long id;
    public String upId;
    public String templateType;
    public int adStyle;
    public int targetType;
    public String title;
    public String summary;
    public String brand;
    public String buttonName;
    public String adMark;
    public String iconUrl;
    public String videoUrl;
    public List<String> imageList;
    public String landingPageUrl;
    public String deeplink;
    public String actionUrl;
    public String floatCardData;
    public String jumpTargetType;
    public String packageName;
    public String validationInfo;
    public String downloadStartActivityClassName;
    public String appName;
    public String appDeveloper;
    public String appVersion;
    public String appPermission;
    public String appPrivacy;
    public String bannerText;
    public String h5Template;
    public String templateAppName;
    public String adPassBack;
    public List<String> appScreenshotUrls;
    public List<String> viewMonitorUrls;
    public List<String> clickMonitorUrls;
    public List<String> playMonitorUrls;
    public List<String> stopMonitorUrls;
    public List<String> finishMonitorUrls;
    public long refreshInterval;
    public int circulationMaxTime;
    public Parameters parameters;
    public String imgLocalPath;
    public String videoLocalPath;
    public String iconLocalPath;
    public Map<String, String> appScreenshotsLocalPath;
    public long downloadStartTime;
    public boolean appDownloadAd;
    public boolean aa;
    public boolean useAppElements;
    public boolean useMsaDiskLruCache;
    public boolean popupActivate;
    public JsonElement dspWeight;
    public transient ClickEventType clickEventType;
    public transient WeakReference<Activity> launchActivity;

    public long getId() {
        return id;
    }

    public String getUpId() {
        return upId;
    }

    public String getTemplateType() {
        return templateType;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getBrand() {
        return brand;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getAdMark() {
        return adMark;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getFloatCardData() {
        return floatCardData;
    }

    public String getJumpTargetType() {
        return jumpTargetType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getValidationInfo() {
        return validationInfo;
    }

    public String getDownloadStartActivityClassName() {
        return downloadStartActivityClassName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDeveloper() {
        return appDeveloper;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppPermission() {
        return appPermission;
    }

    public String getAppPrivacy() {
        return appPrivacy;
    }

    public String getBannerText() {
        return bannerText;
    }

    public String getH5Template() {
        return h5Template;
    }

    public String getTemplateAppName() {
        return templateAppName;
    }

    public String getAdPassBack() {
        return adPassBack;
    }

    public List<String> getAppScreenshotUrls() {
        return appScreenshotUrls;
    }

    public List<String> getViewMonitorUrls() {
        return viewMonitorUrls;
    }

    public List<String> getClickMonitorUrls() {
        return clickMonitorUrls;
    }

    public List<String> getPlayMonitorUrls() {
        return playMonitorUrls;
    }

    public List<String> getStopMonitorUrls() {
        return stopMonitorUrls;
    }

    public List<String> getFinishMonitorUrls() {
        return finishMonitorUrls;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public int getCirculationMaxTime() {
        return circulationMaxTime;
    }

    public void setCirculationMaxTime(int circulationMaxTime) {
        this.circulationMaxTime = circulationMaxTime;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public String getImgLocalPath() {
        return imgLocalPath;
    }

    public void setImgLocalPath(String imgLocalPath) {
        this.imgLocalPath = imgLocalPath;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }

    public String getIconLocalPath() {
        return iconLocalPath;
    }

    public void setIconLocalPath(String iconLocalPath) {
        this.iconLocalPath = iconLocalPath;
    }

    public Map<String, String> getAppScreenshotsLocalPath() {
        return appScreenshotsLocalPath;
    }

    public void setAppScreenshotsLocalPath(Map<String, String> appScreenshotsLocalPath) {
        this.appScreenshotsLocalPath = appScreenshotsLocalPath;
    }

    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public boolean isAppDownloadAd() {
        return appDownloadAd;
    }

    public boolean isAA() {
        return aa;
    }

    public boolean isUseAppElements() {
        return useAppElements;
    }

    public boolean isUseMsaDiskLruCache() {
        return useMsaDiskLruCache;
    }

    public boolean isPopupActivate() {
        return popupActivate;
    }

    public boolean isVideoAd() {
        return videoUrl != null && videoUrl.length() > 0;
    }

    /** The first image of the ad. */
    public String getAssetImageUrl() {
        return imageList == null || imageList.isEmpty() ? null : imageList.get(0);
    }

    public String getFirstAssetUrl() {
        return getAssetImageUrl();
    }

    public CharSequence getAdMarkSpannable() {
        return adMark;
    }

    /** The DSP weights sent with the ad, as JSON; null when the ad has none. */
    public JSONArray getDspWeight() {
        try {
            return dspWeight == null || !dspWeight.isJsonArray() ? null : new JSONArray(dspWeight.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public ClickEventType getClickEventType() {
        return clickEventType;
    }

    public void setClickEventType(ClickEventType clickEventType) {
        this.clickEventType = clickEventType;
    }

    public Activity getLaunchActivity() {
        return launchActivity == null ? null : launchActivity.get();
    }

    public void setLaunchActivity(Activity activity) {
        this.launchActivity = activity == null ? null : new WeakReference<>(activity);
    }

    /** A copy made through the ad's JSON form. */
    public BaseAdInfo cloneByJson() {
        return GsonHolder.b().fromJson(GsonHolder.b().toJson(this), getClass());
    }
    /** Skip mode of a video ad from the ad JSON (0: skipping closes the video only). */
    public Integer skipMode;
    /** Whether the ad screen closes by itself when its video ends. */
    public boolean autoSkip;

    /** The ad's skip mode, or {@code defaultMode} when the ad (or its JSON) has none. */
    public static int getSkipMode(BaseAdInfo info, int defaultMode) {
        return info == null || info.skipMode == null ? defaultMode : info.skipMode;
    }

    public boolean rewardAutoSkip() {
        return autoSkip;
    }

    /** The skip button shows once {@code skipSeconds} of the video have played (or {@code reached} says so). */
    public boolean isShowSkipButton(long position, long duration, long skipSeconds, boolean reached) {
        return reached || position >= skipSeconds * 1000L || (duration > 0 && position >= duration);
    }

    /** As above, after the shorter of the two times. */
    public boolean isShowSkipButton(long position, long duration, long skipSeconds, long maxSeconds, boolean reached) {
        return isShowSkipButton(position, duration, Math.min(skipSeconds, maxSeconds), reached);
    }
}
