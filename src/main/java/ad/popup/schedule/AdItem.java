/*
 * Holds one popup ad's data, copied from a BaseAdInfo and its Parameters, with the timing and
 * scene settings kept as raw strings and converted only when read. fromAdInfo builds an item. The
 * long getters parse their string as a count of seconds and scale it by TimeUtils constants. They
 * fall back to a fixed default when the string is empty, unparsable or not positive.
 * getPopSceneType narrows the scene string to 0 or 1. The public fields and no-argument
 * constructor let AdQueueStore turn lists of items into JSON and back with Gson.
 */
package ad.popup.schedule;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.sdk.support.Logger2;
import app.util.TimeUtils;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class AdItem {

    /**
     * Identity of the ad: AdQueueStore.indexOfItem matches items by this value alone, both for
     * de-duplication and for removal.
     */
    public long adId;
    public String packageName;
    /**
     * Sort key of the stored queue, which is kept in ascending order of this value.
     */
    public long addTime;
    public String brand;
    public String deeplink;
    public String upId;
    public String iconUrl;
    public String popStyle;
    public String popExposedTime;
    public String popExposedIntervalTime;
    public String installCacheTime;
    public String popScene;
    public String validationInfo;
    public String downloadStartActivityClassName;

    /**
     * Returns null when info or its Parameters is null, so callers must check the result. addTime
     * is stored exactly as given.
     */
    public static AdItem fromAdInfo(BaseAdInfo info, long addTime) {
        if (info == null) {
            return null;
        }
        BaseAdInfo.Parameters parameters = info.getParameters();
        if (parameters == null) {
            return null;
        }
        AdItem item = new AdItem();
        item.setAdId(info.getId());
        item.setPackageName(info.getPackageName());
        item.setAddTime(addTime);
        item.setBrand(info.getBrand());
        item.setIconUrl(info.getIconUrl());
        item.setDeeplink(info.getDeeplink());
        item.setValidationInfo(info.getValidationInfo());
        item.setUpId(info.getUpId());
        item.setDownloadStartActivityClassName(info.getDownloadStartActivityClassName());
        // The popup settings are copied unvalidated as strings; parsing and defaults happen only
        // in the getters.
        item.setPopStyle(parameters.popStyle);
        item.setPopExposedTime(parameters.popExposedTime);
        item.setPopExposedIntervalTime(parameters.popExposedIntervalTime);
        item.setInstallCacheTime(parameters.installCacheTime);
        item.setPopScene(parameters.popScene);
        return item;
    }

    public String getValidationInfo() {
        return this.validationInfo;
    }

    public void setValidationInfo(String validationInfo) {
        this.validationInfo = validationInfo;
    }

    public void setDownloadStartActivityClassName(String name) {
        this.downloadStartActivityClassName = name;
    }

    public String getDownloadStartActivityClassName() {
        return this.downloadStartActivityClassName;
    }

    public long getAdId() {
        return this.adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getAddTime() {
        return this.addTime;
    }

    public void setAddTime(long time) {
        this.addTime = time;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand() {
        return this.brand;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getDeeplink() {
        return this.deeplink;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getPopScene() {
        return this.popScene;
    }

    public void setPopScene(String popScene) {
        this.popScene = popScene;
    }

    public void setUpId(String upId) {
        this.upId = upId;
    }

    public String getUpId() {
        return this.upId;
    }

    public String getPopStyle() {
        return this.popStyle;
    }

    public void setPopStyle(String style) {
        this.popStyle = style;
    }

    public void setPopExposedTime(String exposedTime) {
        this.popExposedTime = exposedTime;
    }

    public void setPopExposedIntervalTime(String exposedIntervalTime) {
        this.popExposedIntervalTime = exposedIntervalTime;
    }

    public long getPopExposedTime() {
        if (!TextUtils.isEmpty(popExposedTime)) {
            // Starting at -1 means a parse failure falls through the positive check to the
            // default.
            long temp = -1L;
            try {
                temp = Long.parseLong(popExposedTime) * TimeUtils.SECOND_MILLIS;
            } catch (Exception e) {
                String message = e.getMessage();
                Logger2.error(StringDecoder2.decode(new byte[]{}, 168), message);
            }
            if (temp > 0) {
                return temp;
            }
        }
        // Example: "8" gives 8 times SECOND_MILLIS, while empty, "abc", "0" or "-3" all give the
        // 5-second default.
        return 5 * TimeUtils.SECOND_MILLIS;
    }

    public long getPopExposedIntervalTime() {
        if (!TextUtils.isEmpty(popExposedIntervalTime)) {
            // Same scheme as getPopExposedTime: -1 survives a failed parse and sends the call to
            // the default.
            long temp = -1L;
            try {
                temp = Long.parseLong(popExposedIntervalTime) * TimeUtils.SECOND_MILLIS;
            } catch (Exception e) {
                String message = e.getMessage();
                Logger2.error(StringDecoder.decode(new byte[]{}, 214), message);
            }
            if (temp > 0) {
                return temp;
            }
        }
        // Example: "20" gives 20 times SECOND_MILLIS, while a missing, bad or non-positive value
        // gives 15 seconds.
        return 15 * TimeUtils.SECOND_MILLIS;
    }

    public void setInstallCacheTime(String cacheTime) {
        this.installCacheTime = cacheTime;
    }

    public long getInstallCacheTime() {
        if (!TextUtils.isEmpty(installCacheTime)) {
            // Same parse-then-check pattern; only a strictly positive product is returned.
            long temp = -1L;
            try {
                temp = Long.parseLong(installCacheTime) * TimeUtils.SECOND_MILLIS;
            } catch (Exception e) {
                String message = e.getMessage();
                Logger2.error(StringDecoder.decode(new byte[]{}, 132), message);
            }
            if (temp > 0) {
                return temp;
            }
        }
        // With no usable value the cache time is a whole day, not a number of seconds.
        return TimeUtils.DAY_MILLIS;
    }

    /**
     * Example: "1" gives 1 and "0" gives 0. "2" is out of range and gives 0. "x" leaves scene at
     * -1, which also ends in 0, so the result is always 0 or 1.
     */
    public int getPopSceneType() {
        if (TextUtils.isEmpty(popScene)) {
            return 0;
        }
        int scene = -1;
        try {
            scene = Integer.parseInt(popScene);
        } catch (Exception e) {
            String message = e.getMessage();
            Logger2.error(StringDecoder2.decode(new byte[]{}, 72), message);
        }
        if (scene >= 0 && scene <= 1) {
            return scene;
        }
        return 0;
    }
}
