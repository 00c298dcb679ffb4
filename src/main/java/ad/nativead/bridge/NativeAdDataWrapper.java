/*
 * Exposes one BaseAdInfo through the NativeAdData interface, with each getter reading one field of
 * it, e.g. getDesc returns the summary and getButtonText the button name. Getters other than the
 * five app-detail ones return null or 0 while no ad info is set. Those five return null unless the
 * ad info says to use app elements.
 */
package ad.nativead.bridge;

import com.miui.zeus.mimo.sdk.NativeAdData;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.List;

/**
 * Native ad data wrapper that provides access to ad content.
 */
public class NativeAdDataWrapper implements NativeAdData {
    
    /**
     * The loader sets this to the same object it gives the controller, so the data shown and the
     * events reported describe one ad.
     */
    public BaseAdInfo mAdInfo;
    
    /**
     * Sets the ad info.
     */
    public void setAdInfo(BaseAdInfo adInfo) {
        this.mAdInfo = adInfo;
    }
    
    @Override
    public String getAdMark() {
        return mAdInfo != null ? mAdInfo.getAdMark() : null;
    }
    
    @Override
    public int getAdStyle() {
        // 0 stands for both "no ad info" and a real style of 0.
        return mAdInfo != null ? mAdInfo.getAdStyle() : 0;
    }
    
    @Override
    public int getAdType() {
        // The interface's ad type is taken from the ad info's target type.
        return mAdInfo != null ? mAdInfo.getTargetType() : 0;
    }
    
    @Override
    public String getAppDeveloper() {
        // App details are offered only when the ad opts into app elements; otherwise this and the
        // next four getters yield null.
        if (!mAdInfo.isUseAppElements()) {
            return null;
        }
        return mAdInfo != null ? mAdInfo.getAppDeveloper() : null;
    }
    
    @Override
    public String getAppName() {
        if (!mAdInfo.isUseAppElements()) {
            return null;
        }
        return mAdInfo != null ? mAdInfo.getAppName() : null;
    }
    
    @Override
    public String getAppPermission() {
        if (!mAdInfo.isUseAppElements()) {
            return null;
        }
        return mAdInfo != null ? mAdInfo.getAppPermission() : null;
    }
    
    @Override
    public String getAppPrivacy() {
        if (!mAdInfo.isUseAppElements()) {
            return null;
        }
        return mAdInfo != null ? mAdInfo.getAppPrivacy() : null;
    }
    
    @Override
    public String getAppVersion() {
        if (!mAdInfo.isUseAppElements()) {
            return null;
        }
        return mAdInfo != null ? mAdInfo.getAppVersion() : null;
    }
    
    @Override
    public String getButtonText() {
        return mAdInfo != null ? mAdInfo.getButtonName() : null;
    }
    
    @Override
    public String getDesc() {
        return mAdInfo != null ? mAdInfo.getSummary() : null;
    }
    
    @Override
    public String getIconUrl() {
        return mAdInfo != null ? mAdInfo.getIconUrl() : null;
    }
    
    @Override
    public List<String> getImageList() {
        // The ad info's list is returned directly, with no wrapping.
        return mAdInfo != null ? mAdInfo.getImageList() : null;
    }
    
    @Override
    public String getTitle() {
        return mAdInfo != null ? mAdInfo.getTitle() : null;
    }
    
    @Override
    public String getVideoUrl() {
        return mAdInfo != null ? mAdInfo.getVideoUrl() : null;
    }
}
