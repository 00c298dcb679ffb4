/*
 * Base class for a splash ad platform. Subclasses supply the ad type, position id, timeout and
 * display code, and this class handles registration with the shared SdkManager, loading settings
 * and routing results. loadAd passes the subclass's position id to startLoad, which installs
 * eventCallback on ItemSyncManager and builds a fresh XmlSettings loader. getPlatformName reads
 * from that loader, so a load must come first. Results come back through onAdResult, which records
 * usage and logs. It may start reportFailure, and then it notifies SdkManager and the listener.
 */
package com.jd.ad.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.config.AdConfig;
import app.config.AppInfo;
import app.dialog.ItemSyncManager;
import app.dialog.SdkManager;
import app.dialog.SdkUtils;
import app.dialog.SessionConfig;
import app.dialog.TrafficQuota;
import app.dialog.XmlSettings;
import app.device.LogUtils;
import app.device.MainHandler;
import app.strings.LogStringDecoder;
import app.strings.StringDecoder;

public abstract class BaseSplashAd {

    /**
     * Only register sets registered and active, and it sets both to true; canShow needs both.
     */
    public boolean registered = false;
    public boolean active = false;
    public TrafficQuota resultListener = null;
    public AdListener adListener;
    public XmlSettings loader = null;
    /**
     * Volatile so that the instance handed to ItemSyncManager in startLoad is seen across threads;
     * every sync result is forwarded to the shared SdkManager.
     */
    public volatile ItemSyncManager.ResultCallback eventCallback = new ItemSyncManager.ResultCallback() {
        @Override
        public void onResult(AdConfig config, AppInfo appInfo) {
            SdkManager.getShared().dispatchResult(config, appInfo);
        }

    };

    public abstract int getAdType();

    public abstract boolean isAvailable(Context ctx);

    public abstract String getPositionId();

    public abstract void showAd(Activity activity, SessionConfig config);

    public abstract int getTimeout();

    public String getPlatformName() {
        // loader starts null, so this throws NullPointerException until startLoad has run.
        return loader.getXml();
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean canShow() {
        return registered && active;
    }

    /**
     * Both flags are set before the manager receives the plugin, so canShow is already true when
     * it is registered.
     */
    public void register() {
        this.registered = true;
        this.active = true;
        SdkManager.getShared().registerPlugin(this);
    }

    public XmlSettings getLoader() {
        return loader;
    }

    public boolean loadAd(Context context) {
        String posId = getPositionId();
        return startLoad(context, posId);
    }

    /**
     * 加载配置
     *
     * @param context 上下文
     * @param posId   广告位ID
     * @return bool
     */
    public boolean startLoad(Context context, String posId) {
        // A null context returns false without touching the callback or the current loader.
        if (context == null) {
            return false;
        }
        // The callback is installed before the loader is created, so results produced while
        // loading reach SdkManager.
        ItemSyncManager.getInstance().setCallback(eventCallback);
        // Each call replaces any earlier loader, and getPlatformName then reads from the newest
        // one.
        loader = new XmlSettings();
        loader.load(context, posId);
        loader.getItemCount();
        return true;
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {

    }

    public void onAdResult(SessionConfig ext) {
        // ext itself is not null-checked; a null here fails at getMediaId just below.
        if (resultListener != null)
            resultListener.recordUsage(ext);
        String mediaId = ext.getMediaId();
        int statusCode = ext.getStatusCode();
        String logStr = LogStringDecoder.decode(new byte[]{}, 254) + statusCode;
        LogUtils.log(LogStringDecoder.decode(new byte[]{}, 116), logStr);
        // A result type of 0 sends the media id and status code to reportFailure before the
        // manager and listener are told.
        if (ext.getResultType() == 0) {
            reportFailure(mediaId, statusCode);
        }
        // SdkManager is notified before the per-ad listener, and both run on every result.
        SdkManager.getShared().handleAdResult(ext);
        if (adListener != null)
            adListener.onResult(ext);
    }

    /**
     * Returns at once when the network is ready. Otherwise status codes 104, 106 and 107 append
     * the placement under one key, 10 and 11 under another, and other codes append nothing. For
     * example, code 10 appends under the second key, and then the stored-entry check below runs.
     */
    public final void reportFailure(String placement, int key) {
        if (ItemSyncManager.getInstance().isNetworkReady())
            return;
        switch (key) {
            case 104:
            case 106:
            case 107:
                ItemSyncManager.getInstance().appendEntry(StringDecoder.decode(new byte[]{}, 220), placement);
                break;
            case 10:
            case 11:
                ItemSyncManager.getInstance().appendEntry(StringDecoder.decode(new byte[]{}, 20), placement);
                break;
        }
        // An entry already stored for the placement is removed, and that ends the method, so no
        // delayed task is scheduled.
        if (ItemSyncManager.getInstance().isEntryStored(StringDecoder.decode(new byte[]{}, 140), placement)) {
            ItemSyncManager.getInstance().removeEntry(StringDecoder.decode(new byte[]{}, 82), placement);
            return;
        }

        if (!SdkUtils.isPlaceholderValue()) {
            return;
        }

        // Scheduled on the main handler 2000 ms later; the task keeps only the placement.
        MainHandler.postDelayed(new DelayedLoadTask(this, placement), 2000L);
    }

    public void reportAdData(String message, String type, int i, String templateId, String typeId, String actType, int result, int length, String flag) {
    }

    public interface AdListener {
        void onResult(SessionConfig config);
    }
}
