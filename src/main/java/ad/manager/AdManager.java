/*
 * Coordinates ad adapters loaded by class name, the ad requests they serve, and the per-activity
 * view containers that ads are drawn in. At application attach it reads a stored secret, parses
 * each config XML it yields for an adapter class name into adConfigIds, instantiates the matching
 * BaseAdAdapter subclasses into adSources, and then forwards application and activity lifecycle
 * calls to them. createAd parses a config string into an AdRequest and keeps it in adInfos under
 * its request id. Later calls pass a serialized map holding that id so open, update, check, close,
 * destroy and remove can find the same request, and several of them hop onto the UI thread through
 * MainHandler. Views go into FrameLayouts that getOrCreateContainer adds to the current activity
 * once per activity and type key, cached in containerViews. visibleState, displayMode and
 * savedWidth are shared by the hide, show and restore methods to collapse a container and bring it
 * back.
 */
package ad.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nativebridge.NativeBridge;
import com.qq.e.base.IInApp;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import app.cache.config.ResourceConfig;
import app.device.PrefsUtils;
import app.ad.view.AdBase;
import app.base.BaseManager;
import app.sdk.core.common.ad.AdRuntimeHolder;
import app.sdk.core.base.runtime.service.AdEventReporter;
import app.sdk.core.base.runtime.service.AdExposureChecker;
import app.sdk.core.base.runtime.service.AdSdkInstance;
import app.device.ConfigLoader;
import app.device.LogUtils;
import app.device.MainHandler;
import app.config3.NoticeConfig;
import app.analytics3.SdkManager;
import app.request.RequestSigner;
import app.storage.prefs.EncryptedPrefs;

import java.io.ByteArrayInputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * The shared instance is obtained through getAdManager, which casts whatever
 * BaseManager.getInstance holds for this class.
 */
public final class AdManager extends BaseManager {
    /**
     * Static, so every instance sees the same list; loadAdConfigs clears and refills it with
     * distinct adapter class names, and loadAdSourceClasses instantiates them in this order.
     */
    public static final List<String> adConfigIds = new ArrayList<>();
    /**
     * The outer key is the activity's hashCode as a decimal string and the inner key a type
     * string; several type keys can point at the same FrameLayout.
     */
    public ConcurrentHashMap<String, HashMap<String, FrameLayout>> containerViews = new ConcurrentHashMap<>();
    public Application application = null;
    /**
     * Holds only adapters whose init returned true; findAdSource returns the first name match, so
     * list order decides between adapters with the same name.
     */
    public List<BaseAdAdapter> adSources = new ArrayList<>();
    /**
     * createAd inserts under the request id, while releaseAd and removeExpiredAds remove entries;
     * showAd and openAd start a purge once the map holds more than 30 entries.
     */
    public ConcurrentHashMap<Integer, AdRequest> adInfos = new ConcurrentHashMap<>();
    /**
     * -1 equals LayoutParams.MATCH_PARENT, so the banner spans the full width unless
     * getOrCreateContainer stores a pixel width here.
     */
    public int bannerWidth = -1;
    public boolean enabled = true;
    /**
     * 1 means shown and 0 hidden; hideContainer and showContainer check it first, so a repeated
     * call in the same state does nothing.
     */
    public int visibleState = 1;
    /**
     * Selects how hide and show act: 1 shrinks the container to 1x1 px, 2 shrinks it and also sets
     * GONE, and any other value only toggles visibility. No method in this class assigns it.
     */
    public int displayMode = 0;
    /**
     * -3 is the "nothing saved" marker; it differs from MATCH_PARENT (-1) and WRAP_CONTENT (-2),
     * so any real width, including those two, can be stored.
     */
    public int savedWidth = -3;

    public AdManager() {
        new Handler(Looper.getMainLooper());
    }

    public static AdManager getAdManager() {
        return (AdManager) BaseManager.getInstance(AdManager.class);
    }

    /**
     * Looks the request up by id and, since update is true, merges the map into it when the map
     * holds more than five entries.
     */
    public final AdRequest findAdInfo(HashMap<String, String> params) {
        return findAdInfoByMap(params, true);
    }

    /**
     * Relies on loadAdConfigs having filled adConfigIds; loadAdSourceClass catches its own
     * exceptions, so one bad class name does not stop the rest.
     */
    public final void loadAdSourceClasses() {
        for (String id : adConfigIds) {
            loadAdSourceClass(id);
        }
    }

    public void activityOnCreate(Activity activity) {
    }

    /**
     * Every adapter is destroyed, not only those tied to this activity, and the cached container
     * map is dropped so a later activity gets a fresh set of containers.
     */
    public void activityOnDestroy(Activity activity) {
        for (BaseAdAdapter adSource : this.adSources) {
            if (adSource != null) {
                adSource.onDestroy();
            }
        }
        // Must be built the same way as the key in getOrCreateContainer, or the cached map would
        // never be found and removed.
        String key = "" + activity.hashCode();
        if (this.containerViews.containsKey(key)) {
            this.containerViews.remove(key);
        }
    }

    public void activityOnPause(Activity activity) {
        for (BaseAdAdapter adSource : this.adSources) {
            if (adSource != null) {
                adSource.onPause();
            }
        }
    }

    /**
     * Resume is forwarded to every non-null adapter in list order.
     */
    public void activityOnResume(Activity activity) {
        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 227), StringDecoder2.decode(new byte[]{}, 81));
        Iterator<BaseAdAdapter> it = this.adSources.iterator();
        while (it.hasNext()) {
            BaseAdAdapter adSource = it.next();
            if (adSource != null) {
                adSource.onResume();
            }
        }
    }

    /**
     * The order matters: application must be set before loadAdConfigs hands it to ConfigLoader,
     * configs must be parsed before classes are loaded, and only adapters instantiated here
     * receive the attach call.
     */
    public void applicationAttachBaseContext(Application application, Context appContext) {
        this.application = application;
        loadAdConfigs();
        loadAdSourceClasses();
        if (this.adSources.size() > 0) {
            for (int i = 0; i < this.adSources.size(); i++) {
                this.adSources.get(i).applicationAttachBaseContext(application, appContext);
            }
        }
        // An absent reporter is skipped; ResourceConfig is restored regardless.
        AdEventReporter eventReporter = AdRuntimeHolder.eventReporter;
        if (eventReporter != null)
            eventReporter.init();
        ResourceConfig.restoreConfig();
    }

    /**
     * Adapters exist here only if applicationAttachBaseContext ran first; otherwise adSources is
     * empty and nothing is forwarded.
     */
    public void applicationOnCreate(Application application) {
        this.application = application;
        if (this.adSources.size() > 0) {
            for (int i = 0; i < this.adSources.size(); i++) {
                this.adSources.get(i).applicationOnCreate(application);
            }
        }
    }

    /**
     * The list is cleared before anything is read, so a failure partway leaves it empty or only
     * partly filled. Each string ConfigLoader returns is parsed as XML, and the text of the first
     * element with one tag name becomes an adapter class name.
     */
    public void loadAdConfigs() {
        adConfigIds.clear();
        try {
            String config = EncryptedPrefs.obtain().getSecret(StringDecoder.decode(new byte[]{}, 124));
            List<String> rawConfig = ConfigLoader.loadConfig(this.application, config);
            try {
                // A null list from ConfigLoader throws here and is caught by the inner handler,
                // leaving adConfigIds empty.
                LogUtils.logError(StringDecoder2.decode(new byte[]{}, 101), StringDecoder.decode(new byte[]{}, 144) + rawConfig.size());
                // The inner try wraps the whole loop, so one malformed entry abandons all entries
                // after it.
                for (int i = 0; i < rawConfig.size(); i++) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try {
                        // Refusing DOCTYPE declarations keeps the parser from resolving external
                        // entities or expanding entity definitions in the config text.
                        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                        // not every parser supports this feature
                    }
                    factory.setExpandEntityReferences(false);
                    // getBytes without a charset encodes with the platform default before the
                    // bytes are parsed.
                    Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(rawConfig.get(i).getBytes())).getDocumentElement();
                    if (root != null) {
                        // item(0) is null when the tag is missing, so an entry without it adds
                        // nothing.
                        Element xnode = (Element) root.getElementsByTagName(StringDecoder.decode(new byte[]{}, 142)).item(0);
                        // Duplicate names are skipped so the same adapter class is never
                        // instantiated twice in one load.
                        if (xnode != null && !adConfigIds.contains(xnode.getTextContent())) {
                            adConfigIds.add(xnode.getTextContent());
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Application getApplication() {
        return this.application;
    }

    /**
     * The returned provider resolves the activity on each getActivity call, so it reflects the top
     * activity at bind time rather than at creation.
     */
    public AdContainer createAdContainer(final AdRequest adinfo) {
        return new AdProvider() {
            @Override
            public Activity getActivity() {
                return AdManager.this.getCurrentActivity();
            }

            @Override
            public void bindView(View view, String adType) {
                // For two types and one ad mode the request is told it is bound before the view is
                // placed; getType and getAdMode must be non-null or this throws.
                if (adinfo != null && (adinfo.getType().equals(StringDecoder2.decode(new byte[]{}, 105)) || adinfo.getType().equals(StringDecoder.decode(new byte[]{}, 90)) || adinfo.getAdMode().equals(StringDecoder.decode(new byte[]{}, 43)))) {
                    adinfo.onBound();
                }
                AdManager.getAdManager().addViewToContainer(view, adType);
            }
        };
    }

    public void closeNativeAd(String key) {
        closeNativeAdByKey(key);
    }

    /**
     * Returns null when there is no current activity, or for two type keys when the activity does
     * not implement IInApp. The first call for an activity builds a fixed set of containers at
     * once; each addContentView draws over the previous ones, so later containers stack on top.
     */
    public FrameLayout getOrCreateContainer(String adType) {
        Activity act = getCurrentActivity();
        if (act == null || (((adType.equals(StringDecoder.decode(new byte[]{}, 87)) || adType.equals(StringDecoder2.decode(new byte[]{}, 203))) && !(act instanceof IInApp)))) {
            return null;
        }
        // Containers are cached per activity hashCode; activityOnDestroy removes the entry under
        // the same key.
        String activityKey = "" + act.hashCode();
        HashMap<String, FrameLayout> containerMap = this.containerViews.get(activityKey);
        // A cached map that lacks the type falls through to the code after this block, which adds
        // a dedicated container for that type.
        if (containerMap != null) {
            if (containerMap.containsKey(adType)) {
                return containerMap.get(adType);
            }
        } else {
            containerMap = new HashMap<>();
            FrameLayout adContainer = new FrameLayout(act);
            adContainer.setTag(StringDecoder.decode(new byte[]{}, 182));
            act.addContentView(adContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            containerMap.put(StringDecoder.decode(new byte[]{}, 211), adContainer);
            // This container is shared by two type keys; its bottom gravity has no effect while it
            // is full size and only places it once it is resized.
            FrameLayout adContainerClose = new FrameLayout(act);
            FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            clp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            adContainerClose.setTag(StringDecoder2.decode(new byte[]{}, 19));
            act.addContentView(adContainerClose, clp);
            containerMap.put(StringDecoder.decode(new byte[]{}, 50), adContainerClose);
            containerMap.put(StringDecoder.decode(new byte[]{}, 65), adContainerClose);
            FrameLayout adContainerBanner = new FrameLayout(act);
            adContainerBanner.setTag(StringDecoder.decode(new byte[]{}, 148));
            // The screen size in pixels decides the banner width below.
            WindowManager wm = (WindowManager) act.getSystemService(StringDecoder2.decode(new byte[]{}, 215));
            DisplayMetrics lm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(lm);
            int width = lm.widthPixels;
            int height = lm.heightPixels;
            // width becomes the shorter side, height the longer one
            if (width >= height) {
                int temp = height;
                height = width;
                width = temp;
            }
            // With 1080x2340 the ratio is about 0.46, so unless the orientation value is 0 the
            // width stays -1 (full width). With 1800x2000 the ratio is 0.9, giving 2000*3/5 = 1200
            // px; multiplying before dividing keeps integer precision.
            if ((float) width / height > 0.8 || NoticeConfig.getInstance().getScreenOrientation() == 0) {
                this.bannerWidth = height * 3 / 5;
            } else {
                this.bannerWidth = -1;
            }
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 204), StringDecoder.decode(new byte[]{}, 98) + this.bannerWidth + StringDecoder2.decode(new byte[]{}, 156) + lm.heightPixels);
            // Width is either the computed pixel value or -1 for MATCH_PARENT; height wraps the
            // banner's content.
            FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(this.bannerWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            blp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            act.addContentView(adContainerBanner, blp);
            containerMap.put(StringDecoder2.decode(new byte[]{}, 174), adContainerBanner);
            containerMap.put(StringDecoder2.decode(new byte[]{}, 251), adContainerBanner);
            FrameLayout adContainerSplash = new FrameLayout(act);
            FrameLayout.LayoutParams cslp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            adContainerSplash.setTag(StringDecoder.decode(new byte[]{}, 172));
            act.addContentView(adContainerSplash, cslp);
            containerMap.put(StringDecoder2.decode(new byte[]{}, 115), adContainerSplash);
            containerMap.put(StringDecoder2.decode(new byte[]{}, 71), adContainerSplash);
            FrameLayout adContainerInterstitial = new FrameLayout(act);
            FrameLayout.LayoutParams icslp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            adContainerInterstitial.setTag(StringDecoder.decode(new byte[]{}, 17));
            act.addContentView(adContainerInterstitial, icslp);
            containerMap.put(StringDecoder.decode(new byte[]{}, 44), adContainerInterstitial);
            containerMap.put(StringDecoder2.decode(new byte[]{}, 103), adContainerInterstitial);
            // The map is cached before returning so the next call reuses these containers instead
            // of adding more views.
            this.containerViews.put(activityKey, containerMap);
            // A type outside the fixed keys gets null here and falls through to create its own
            // container.
            if (containerMap.get(adType) != null) {
                return containerMap.get(adType);
            }
        }
        // Reached for a new type on a cached map and for an unknown type on a fresh one; the new
        // container fills the screen and is tagged with the type itself.
        FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout adContainer = new FrameLayout(act);
        adContainer.setTag(adType);
        act.addContentView(adContainer, fllp);
        containerMap.put(adType, adContainer);
        this.containerViews.put(activityKey, containerMap);
        return adContainer;
    }

    public int getVisibleState() {
        return this.visibleState;
    }

    /**
     * The SDK reset and exposure check run even when no adapter matches the unit id. true means
     * loading was posted to the UI thread, not that the ad loaded.
     */
    public boolean requestAd(final AdConfig adConfig) {
        AdSdkInstance sdkInstance = AdRuntimeHolder.sdkInstance;
        if (sdkInstance != null)
            sdkInstance.reset();
        AdExposureChecker exposureChecker = AdRuntimeHolder.exposureChecker;
        if (exposureChecker != null)
            exposureChecker.check();
        final BaseAdAdapter adSource = findAdSource(adConfig.getUnitId());
        if (adSource == null) {
            return false;
        }
        MainHandler.runOnUiThread(new Runnable() {
            public void run() {
                adSource.loadAdSource(adConfig);
            }
        });
        return true;
    }

    public void onAdEvent(String extra) {
    }

    /**
     * Returns false for a missing controller or on any exception, including a NullPointerException
     * when no stored request has the controller's id.
     */
    public boolean showAd(AdBase ad, AdContainer container) {
        if (ad == null || ad.getController() == null) {
            return false;
        }
        try {
            AdRequest adRequest = ad.getController();
            AdRequest nativeInfo = findAdById(adRequest.getRequestId());
            HashMap<String, String> params = adRequest.getParams();
            // Signing happens before updateFrom for every ad mode except one.
            if (!adRequest.getAdMode().equals(StringDecoder2.decode(new byte[]{}, 79))) {
                RequestSigner.signParams(params);
            }
            nativeInfo.updateFrom(adRequest);
            // With 31 entries a purge runs, but it drops only expired or closed requests, so
            // active ones can keep the map above 30.
            if (this.adInfos.size() > 30) {
                removeExpiredAds();
            }
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 106), StringDecoder2.decode(new byte[]{}, 0) + adRequest);
            scheduleDelayedAction(adRequest);
            return NativeAdProxy.getInstance().openEmbeddedAd(ad, container);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Looks the loaded ad up in NativeAdProxy by request id and reattaches this request to its
     * controller, so later calls on the ad see the current request; null input returns null.
     */
    public AdBase getLoadedAd(AdRequest inf) {
        if (inf != null) {
            LogUtils.logWarn(StringDecoder.decode(new byte[]{}, 83), StringDecoder2.decode(new byte[]{}, 13) + inf.getRequestId() + StringDecoder.decode(new byte[]{}, 238) + inf.getType());
            AdBase nativeAd = (AdBase) NativeAdProxy.getInstance().getNativeData(inf.getRequestId());
            if (nativeAd != null) {
                nativeAd.getController().attachRequest(inf);
            }
            return nativeAd;
        }
        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 234), StringDecoder2.decode(new byte[]{}, 185));
        return null;
    }

    /**
     * visibleState is set on the calling thread right away, while the view change is posted to the
     * UI thread.
     */
    public void hideContainer() {
        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 239), StringDecoder2.decode(new byte[]{}, 229));
        if (this.visibleState != 0) {
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 118), StringDecoder.decode(new byte[]{}, 219));
            this.visibleState = 0;
            MainHandler.runOnUiThread(new Runnable() {
                public void run() {
                    FrameLayout container = AdManager.this.getOrCreateContainer(StringDecoder.decode(new byte[]{}, 254));
                    if (container != null) {
                        switch (AdManager.this.displayMode) {
                            default:
                                container.setVisibility(View.GONE);
                                return;
                            case 1:
                                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                                // Only the first shrink records the width; a second one would
                                // otherwise save the 1 px width and lose the real size. For
                                // example, a 1200 px banner saves 1200, and showContainer restores
                                // it.
                                if (AdManager.this.savedWidth == -3) {
                                    AdManager.this.savedWidth = layoutParams.width;
                                }
                                // Case 1 leaves the container visible but sized 1x1 px; case 2
                                // also sets it GONE.
                                layoutParams.height = 1;
                                layoutParams.width = 1;
                                container.setLayoutParams(layoutParams);
                                return;
                            case 2:
                                ViewGroup.LayoutParams layoutParams2 = container.getLayoutParams();
                                if (AdManager.this.savedWidth == -3) {
                                    AdManager.this.savedWidth = layoutParams2.width;
                                }
                                layoutParams2.height = 1;
                                layoutParams2.width = 1;
                                container.setLayoutParams(layoutParams2);
                                container.setVisibility(View.GONE);
                                return;
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns 0 for a negative key or an unknown id.
     */
    public int getAdPrice(int key) {
        AdRequest adinfo = findAdById(key);
        if (adinfo != null) {
            return adinfo.getBidPrice();
        }
        return 0;
    }

    /**
     * unit is a serialized map holding the request id; closing is posted to the UI thread, and the
     * synchronized block covers only the posting.
     */
    public void removeAd(String unit) {
        final AdRequest adRequest = findAdInfo(PrefsUtils.parseMap(unit));
        if (adRequest != null) {
            synchronized (this) {
                MainHandler.runOnUiThread(new Runnable() {
                    public void run() {
                        AdManager.this.closeAd(adRequest);
                    }
                });
            }
        }
    }

    /**
     * Prefers SdkManager's top activity and falls back to AdController; the result can still be
     * null, which getOrCreateContainer turns into a null container.
     */
    public Activity getCurrentActivity() {
        Activity topActivity = SdkManager.getSdk().getTopActivity();
        if (topActivity != null) {
            LogUtils.logError(StringDecoder.decode(new byte[]{}, 45), StringDecoder2.decode(new byte[]{}, 126) + topActivity.getLocalClassName());
        }
        if (topActivity == null) {
            topActivity = AdController.obtain().findCurrentActivity();
        }
        return topActivity;
    }

    /**
     * Marking closed and notifying listeners happen at once on the calling thread; adapter cleanup
     * is posted and needs an adapter whose name matches the request.
     */
    public void destroyAd(String unit) {
        final AdRequest adInfo = findAdInfo(PrefsUtils.parseMap(unit));
        if (adInfo != null) {
            adInfo.markClosed();
            AdController.obtain().notifyListenersClosed(adInfo);
        }
        final BaseAdAdapter adSource = adInfo != null ? findAdSource(adInfo.getAdapterName()) : null;
        if (adSource != null) {
            MainHandler.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        String adType = adInfo.getType();
                        // Only two types hold an entry in NativeAdProxy that must be removed here.
                        if (adType.equalsIgnoreCase(StringDecoder2.decode(new byte[]{}, 142)) || adType.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 161))) {
                            NativeAdProxy.getInstance().removeNativeData(adInfo.getRequestId());
                        }
                        adSource.clearTimeOutAd(adInfo);
                        AdManager.this.removeExpiredAds();
                    } catch (Throwable th) {
                        LogUtils.logError(StringDecoder2.decode(new byte[]{}, 21), StringDecoder.decode(new byte[]{}, 55));
                    }
                }
            });
        }
    }

    public void closeNativeAdByKey(String key) {
        NativeAdProxy.getInstance().closeNativeAdByKey(key);
    }

    /**
     * For two ad modes invokeStaticInit runs on the main handler 2000 ms later; every other mode
     * and a null request do nothing.
     */
    public final void scheduleDelayedAction(AdRequest adinfo) {
        if (adinfo != null) {
            if (adinfo.getAdMode().equals(StringDecoder.decode(new byte[]{}, 80)) || adinfo.getAdMode().equals(StringDecoder.decode(new byte[]{}, 247))) {
                MainHandler.postDelayed(new Runnable() {
                    public void run() {
                        AdManager.this.invokeStaticInit();
                    }
                }, 2000L);
            }
        }
    }

    /**
     * The map is merged once inside findAdInfo when it has more than five entries and again by
     * updateParams; the open then runs on the UI thread with a fresh provider.
     */
    public void updateAd(String config) {
        HashMap<String, String> params = PrefsUtils.parseMap(config);
        final AdRequest adinfo = findAdInfo(params);
        if (adinfo != null) {
            adinfo.updateParams(params);
            synchronized (this) {
                MainHandler.runOnUiThread(new Runnable() {
                    public void run() {
                        AdManager.this.openAd(adinfo, AdManager.this.createAdContainer(adinfo));
                    }
                });
            }
        }
    }

    /**
     * The adapter is looked up on the UI thread at run time, so an adapter missing then is only
     * logged.
     */
    public void checkAd(String unit) {
        final AdRequest adInfo = findAdInfo(PrefsUtils.parseMap(unit));
        if (adInfo != null) {
            synchronized (this) {
                MainHandler.runOnUiThread(new Runnable() {
                    public void run() {
                        String adapterName = adInfo.getAdapterName();
                        BaseAdAdapter adSource = AdManager.this.findAdSource(adapterName);
                        if (adSource != null) {
                            adSource.checkAD(adInfo);
                        } else {
                            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 84), StringDecoder2.decode(new byte[]{}, 7) + adapterName);
                        }
                    }
                });
            }
        }
    }

    /**
     * Refuses when the SDK instance is ready, rejects the request's price and the ad was not yet
     * shown; the request is marked failed and false returned. Otherwise the stored request with
     * the same id is updated, and the ad is opened through NativeAdProxy or its adapter.
     */
    public boolean openAd(AdRequest adinfo, AdContainer container) {
        AdSdkInstance sdkInstance = AdRuntimeHolder.sdkInstance;
        if (sdkInstance != null && sdkInstance.isReady() && !AdRuntimeHolder.sdkInstance.isAllowed(adinfo.getPrice()) && !adinfo.isShown()) {
            adinfo.setError(StringDecoder2.decode(new byte[]{}, 134), "");
            LogUtils.logError(StringDecoder2.decode(new byte[]{}, 48), StringDecoder2.decode(new byte[]{}, 163));
            adinfo.markFailed();
            return false;
        }
        // Requests not created by createAd are not found here and cannot be opened.
        AdRequest nativeInfo = findAdById(adinfo.getRequestId());
        if (nativeInfo != null) {
            HashMap<String, String> params = nativeInfo.getParams();
            if (!adinfo.getAdMode().equals(StringDecoder2.decode(new byte[]{}, 166))) {
                RequestSigner.signParams(params);
            }
            nativeInfo.updateFrom(adinfo);
            String adapter = nativeInfo.getAdapterName();
            if (this.adInfos.size() > 30) {
                removeExpiredAds();
            }
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 138), StringDecoder2.decode(new byte[]{}, 81) + nativeInfo);
            scheduleDelayedAction(nativeInfo);
            final BaseAdAdapter adSource = findAdSource(adapter);
            final String adType = nativeInfo.getType();
            // Gravity is adjusted before the adapter check, so the container moves even when the
            // open then fails.
            adjustLayoutGravity(nativeInfo);
            // With no matching adapter the stored native data for this id is removed and false
            // returned.
            if (adSource == null) {
                nativeInfo.setError("", StringDecoder2.decode(new byte[]{}, 27) + adapter);
                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 133), StringDecoder2.decode(new byte[]{}, 242) + adapter);
                NativeAdProxy.getInstance().removeNativeData(nativeInfo.getRequestId());
                return false;
            } else if (adType.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 101)) || adType.equalsIgnoreCase(StringDecoder2.decode(new byte[]{}, 1))) {
                return NativeAdProxy.getInstance().dispatchNativeAd(nativeInfo, container);
            } else {
                // Reaches NativeAdProxy only when a loaded ad exists for this request and its type
                // equals one key.
                if (!(getLoadedAd(adinfo) == null || !TextUtils.equals(StringDecoder2.decode(new byte[]{}, 245), nativeInfo.getType()))) {
                    return NativeAdProxy.getInstance().dispatchNativeAd(nativeInfo, container);
                }
                // onPrepare and onStart run synchronously before the adapter call is posted; true
                // means it was posted.
                nativeInfo.onPrepare();
                nativeInfo.onStart();
                MainHandler.post(new Runnable() {
                    public void run() {
                        // A null container is replaced when the runnable runs by a provider built
                        // for the stored request.
                        if (container != null) {
                            adSource.openAD(nativeInfo, container);
                        } else {
                            adSource.openAD(nativeInfo, AdManager.this.createAdContainer(nativeInfo));
                        }
                    }
                });
                return true;
            }
        } else {
            LogUtils.logError(StringDecoder2.decode(new byte[]{}, 101), StringDecoder.decode(new byte[]{}, 191));
            return false;
        }
    }

    /**
     * Runs under the same lock as the insert in createAd; removal goes through the key-set
     * iterator, which removes the mapping from the ConcurrentHashMap.
     */
    public void removeExpiredAds() {
        synchronized (this) {
            Iterator<Integer> it = ((AbstractMap<Integer, AdRequest>) this.adInfos).keySet().iterator();
            while (it.hasNext()) {
                Integer key = it.next();
                AdRequest inf = this.adInfos.get(key);
                // Only expired or closed requests are disposed and removed; all others stay.
                if (!(inf == null || (inf.getState() != AdRequest.STATE_EXPIRED && inf.getState() != AdRequest.STATE_CLOSED))) {
                    inf.dispose();
                    it.remove();
                }
            }
        }
    }

    /**
     * Applies only to two types and two ad modes. Position 130 places the container at the top and
     * writes "30" back as a parameter; position 40 keeps it at the bottom and leaves the parameter
     * alone.
     */
    public final void adjustLayoutGravity(final AdRequest inf) {
        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 247), StringDecoder2.decode(new byte[]{}, 64) + inf.getType() + StringDecoder.decode(new byte[]{}, 69) + inf.getAdMode() + StringDecoder2.decode(new byte[]{}, 160) + inf.getPosition());
        if (TextUtils.equals(inf.getType(), StringDecoder2.decode(new byte[]{}, 178)) || TextUtils.equals(inf.getType(), StringDecoder2.decode(new byte[]{}, 161)) || TextUtils.equals(inf.getAdMode(), StringDecoder2.decode(new byte[]{}, 207)) || TextUtils.equals(inf.getAdMode(), StringDecoder2.decode(new byte[]{}, 215))) {
            try {
                int pos = inf.getPosition();
                FrameLayout container = getOrCreateContainer(StringDecoder2.decode(new byte[]{}, 62));
                // A null container or layout params of another class throw here; the catch logs it
                // and the request continues unchanged.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
                if (pos < 100) {
                    lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                } else {
                    int pos2 = pos - 100;
                    inf.setParam(StringDecoder.decode(new byte[]{}, 173), "" + pos2);
                    lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                }
                container.setLayoutParams(lp);
            } catch (Exception e) {
                LogUtils.logException(StringDecoder.decode(new byte[]{}, 102), StringDecoder2.decode(new byte[]{}, 116), e);
            }
        }
    }

    /**
     * Most type keys replace the container's contents, but two keys are excluded so their views
     * accumulate.
     */
    public void addViewToContainer(View view, String adType) {
        FrameLayout adContainer = getOrCreateContainer(adType);
        if (adContainer != null) {
            if (!(StringDecoder2.decode(new byte[]{}, 239).equals(adType))) {
                if (!(StringDecoder2.decode(new byte[]{}, 235).equals(adType))) {
                    adContainer.removeAllViews();
                }
            }
            if (StringDecoder2.decode(new byte[]{}, 147).equals(adType) || StringDecoder.decode(new byte[]{}, 251).equals(adType)) {
                try {
                    // A view without layout params gets full width, content height and centered
                    // gravity; params of another class throw, are logged, and the view is still
                    // added below.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                    if (lp == null) {
                        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.CENTER;
                    }
                    view.setLayoutParams(lp);
                } catch (Exception e) {
                    LogUtils.logWarn(StringDecoder2.decode(new byte[]{}, 89), e.getMessage());
                }
            } else if (StringDecoder.decode(new byte[]{}, 236).equals(adType) || StringDecoder2.decode(new byte[]{}, 63).equals(adType)) {
                // an empty listener keeps clicks from reaching the views below
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
            }
            // When the view already sits in a parent, that parent is added, since Android's
            // addView rejects a child that already has one.
            adContainer.addView(view.getParent() != null ? (View) view.getParent() : view);
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * A null or empty unit returns null without parsing.
     */
    public AdRequest getAdInfo(String unit) {
        if (TextUtils.isEmpty(unit)) {
            return null;
        }
        return findAdInfo(PrefsUtils.parseMap(unit));
    }

    /**
     * A request missing from the map is still disposed; two types also drop their NativeAdProxy
     * entry.
     */
    public void releaseAd(AdRequest adinfo) {
        if (adinfo != null) {
            int id = adinfo.getRequestId();
            if (this.adInfos.containsKey(id)) {
                // Integer.valueOf picks remove(Object key) rather than anything index-based.
                this.adInfos.remove(Integer.valueOf(id));
            }
            String adType = adinfo.getType();
            if (adType.equalsIgnoreCase(StringDecoder2.decode(new byte[]{}, 201)) || adType.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 13))) {
                NativeAdProxy.getInstance().removeNativeData(id);
            }
            adinfo.dispose();
        }
    }

    /**
     * The lookup passes update false, so the map's other entries are not merged into the request.
     */
    public void updateAdState(String unit, boolean isStop, int position) {
        AdRequest adinfo = findAdInfoByMap(PrefsUtils.parseMap(unit), false);
        if (adinfo != null) {
            if (isStop) {
                adinfo.finish();
            } else {
                adinfo.setPosition(position);
            }
        }
    }

    /**
     * visibleState is set at once; on the UI thread, if either of two containers holds children,
     * the container is hidden again instead of shown.
     */
    public void showContainer() {
        if (this.visibleState != 1) {
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 232), StringDecoder.decode(new byte[]{}, 163));
            this.visibleState = 1;
            MainHandler.runOnUiThread(new Runnable() {
                public void run() {
                    FrameLayout config = AdManager.this.getOrCreateContainer(StringDecoder2.decode(new byte[]{}, 187));
                    FrameLayout iap = AdManager.this.getOrCreateContainer(StringDecoder.decode(new byte[]{}, 131));
                    if ((config == null || config.getChildCount() <= 0) && (iap == null || iap.getChildCount() <= 0)) {
                        FrameLayout full = AdManager.this.getOrCreateContainer(StringDecoder.decode(new byte[]{}, 67));
                        if (full != null) {
                            switch (AdManager.this.displayMode) {
                                default:
                                    full.setVisibility(View.VISIBLE);
                                    return;
                                case 1:
                                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) full.getLayoutParams();
                                    LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 49), StringDecoder2.decode(new byte[]{}, 40) + AdManager.this.bannerWidth + StringDecoder.decode(new byte[]{}, 89) + layoutParams.width + StringDecoder.decode(new byte[]{}, 35) + AdManager.this.savedWidth);
                                    layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                                    // A saved width wins over bannerWidth: a saved 1200 restores
                                    // 1200, and with nothing saved the bannerWidth (for example
                                    // -1, full width) is used.
                                    layoutParams.width = AdManager.this.savedWidth != -3 ? AdManager.this.savedWidth : AdManager.this.bannerWidth;
                                    // Resetting the marker lets the next hide record the width
                                    // afresh.
                                    AdManager.this.savedWidth = -3;
                                    full.setLayoutParams(layoutParams);
                                    return;
                                case 2:
                                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) full.getLayoutParams();
                                    layoutParams2.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                                    layoutParams2.width = AdManager.this.savedWidth != -3 ? AdManager.this.savedWidth : AdManager.this.bannerWidth;
                                    AdManager.this.savedWidth = -3;
                                    full.setLayoutParams(layoutParams2);
                                    full.setVisibility(View.VISIBLE);
                                    return;
                            }
                        }
                    } else {
                        // visibleState was just set to 1, so hideContainer passes its check, sets
                        // 0 and posts its own shrink.
                        AdManager.this.hideContainer();
                    }
                }
            });
        }
    }

    /**
     * Passes zero for every numeric argument of fetchAdInfo.
     */
    public AdBase fetchAdInfoByUnit(String unit) {
        return fetchAdInfo(unit, 0, 0, 0, 0);
    }

    /**
     * inf must be non-null; only requests stored in adInfos are closed, and missing ones are
     * ignored silently.
     */
    public void closeAd(AdRequest inf) {
        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 148), StringDecoder2.decode(new byte[]{}, 178) + inf);
        AdRequest nativeInfo = findAdById(inf.getRequestId());
        if (nativeInfo != null) {
            nativeInfo.updateFrom(inf);
            String adapter = nativeInfo.getAdapterName();
            BaseAdAdapter adSource = findAdSource(adapter);
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 203), StringDecoder.decode(new byte[]{}, 189) + adapter + StringDecoder.decode(new byte[]{}, 241) + inf.getPrice() + StringDecoder.decode(new byte[]{}, 191) + inf.getType() + StringDecoder.decode(new byte[]{}, 183) + inf.getAdMode());
            // Two types, or a third type with a loaded ad, are closed through NativeAdProxy; the
            // rest go to the adapter.
            if (nativeInfo.getType().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 151)) || TextUtils.equals(nativeInfo.getType(), StringDecoder.decode(new byte[]{}, 189)) || (TextUtils.equals(nativeInfo.getType(), StringDecoder2.decode(new byte[]{}, 225)) && getLoadedAd(inf) != null)) {
                NativeAdProxy.getInstance().closeNativeAdById(nativeInfo.getRequestId());
            } else if (adSource != null) {
                adSource.closeAD(nativeInfo);
            } else {
                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 131), StringDecoder2.decode(new byte[]{}, 255) + adapter);
            }
        }
    }

    /**
     * Returns null for a null map or one without the id key. The id is parsed with
     * Integer.parseInt, so a non-numeric id throws NumberFormatException to the caller. A map of
     * four entries is returned unmerged; six entries with update true are merged.
     */
    public final AdRequest findAdInfoByMap(HashMap<String, String> params, boolean update) {
        if (params == null) {
            return null;
        }
        String requestid = params.get(StringDecoder.decode(new byte[]{}, 168));
        if (requestid == null) {
            return null;
        }
        AdRequest inf = this.adInfos.get(Integer.parseInt(requestid));
        if (update && inf != null && params.size() > 5) {
            inf.updateParams(params);
        }
        return inf;
    }

    /**
     * A config that fails to parse creates nothing. The request is stored before the UI runnable
     * so lookups by id succeed before loading starts.
     */
    public void createAd(String config) {
        final AdRequest adinfo = new AdRequest();
        if (adinfo.parse(config)) {
            synchronized (this) {
                this.adInfos.put(adinfo.getRequestId(), adinfo);
                MainHandler.runOnUiThread(new Runnable() {
                    public void run() {
                        String adapter = adinfo.getAdapterName();
                        BaseAdAdapter adSource = AdManager.this.findAdSource(adapter);
                        if (adSource != null) {
                            // For these types the listener stores the loaded AdBase in
                            // NativeAdProxy under the request id, which getLoadedAd reads later.
                            if (adinfo.getType().equals(StringDecoder.decode(new byte[]{}, 18)) || adinfo.getType().equals(StringDecoder2.decode(new byte[]{}, 162)) || adinfo.getType().contains(StringDecoder.decode(new byte[]{}, 9)) || adinfo.getType().equals(StringDecoder.decode(new byte[]{}, 99))) {
                                adinfo.setListener(new AdRequest.Listener() {
                                    @Override
                                    public void onLoaded(AdBase ad) {
                                        NativeAdProxy.getInstance().putNativeData(adinfo.getRequestId(), ad);
                                        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 56), StringDecoder.decode(new byte[]{}, 130) + adinfo.getRequestId());
                                    }

                                    @Override
                                    public void onError(String source, String message) {
                                        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 168), StringDecoder.decode(new byte[]{}, 204) + adinfo.getRequestId());
                                    }
                                });
                            }
                            // prepare must precede loadAD; the window count is recorded only when
                            // an adapter was found.
                            adinfo.prepare();
                            adSource.loadAD(adinfo);
                            AdStatsReporter.getInstance().recordWindow(adinfo.getType());
                            return;
                        }
                        // Without an adapter the request only gets an error message and stays in
                        // adInfos until released or purged.
                        adinfo.setErrorMessage("", StringDecoder2.decode(new byte[]{}, 227) + adapter);
                        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 224), StringDecoder2.decode(new byte[]{}, 195) + adapter);
                    }
                });
            }
        }
    }

    /**
     * Uses this class's loader; only BaseAdAdapter subclasses with a public no-arg constructor are
     * created. init receives the current activity, which can be null during application attach,
     * and only adapters returning true are kept.
     */
    public final void loadAdSourceClass(String className) {
        if (className != null) {
            ClassLoader cl = AdManager.class.getClassLoader();
            try {
                assert cl != null;
                Class<?> sourceClass = cl.loadClass(className);
                if (BaseAdAdapter.class.isAssignableFrom(sourceClass)) {
                    BaseAdAdapter source = (BaseAdAdapter) sourceClass.newInstance();
                    if (source.init(getCurrentActivity())) {
                        this.adSources.add(source);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onAdStatus(String extra, int status) {
    }

    /**
     * Names match ignoring case; a null name never matches, so it returns null.
     */
    public BaseAdAdapter findAdSource(String name) {
        for (BaseAdAdapter adSource : this.adSources) {
            if (adSource != null && adSource.getName().equalsIgnoreCase(name)) {
                return adSource;
            }
        }
        return null;
    }

    /**
     * Has no visibleState guard. Mode 1 resizes to full screen; every other mode, including 2,
     * sets VISIBLE and requests layout. A container that holds children while visibleState is 1 is
     * then hidden.
     */
    public void restoreContainer() {
        MainHandler.runOnUiThread(new Runnable() {
            public void run() {
                FrameLayout container = AdManager.this.getOrCreateContainer(StringDecoder.decode(new byte[]{}, 62));
                if (container != null) {
                    switch (AdManager.this.displayMode) {
                        default:
                            container.setVisibility(View.VISIBLE);
                            container.requestLayout();
                            break;
                        case 1:
                            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            container.setLayoutParams(layoutParams);
                            break;
                    }
                    if (container.getChildCount() > 0) {
                        if (AdManager.this.getVisibleState() == 1) {
                            AdManager.this.hideContainer();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns whatever NativeAdProxy.closeEmbeddedAd reports for this request.
     */
    public boolean canShowAd(AdRequest inf) {
        if (NativeAdProxy.getInstance().closeEmbeddedAd(inf)) {
            return true;
        }
        return false;
    }

    /**
     * Loads a class by name, creates it with its no-arg constructor and invokes one no-arg method
     * on it; every failure, including Errors, is swallowed, and the result is always {0, 0}.
     */
    public int[] invokeStaticInit() {
        try {
            Class<?> iapHelper = Class.forName(StringDecoder2.decode(new byte[]{}, 147));
            iapHelper.getDeclaredMethod(StringDecoder.decode(new byte[]{}, 115), new Class[0]).invoke(iapHelper.newInstance(), new Object[0]);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        } catch (Throwable th) {
            // errors are ignored without logging
        }
        return new int[]{0, 0};
    }

    /**
     * Neither visibleState nor savedWidth changes, so showContainer still sees a shown state and
     * skips; restoreContainer brings the container back. The default case uses INVISIBLE, which
     * keeps its layout space, and mode 2 falls into it.
     */
    public void hideContainerSilently() {
        MainHandler.runOnUiThread(new Runnable() {
            public void run() {
                FrameLayout container = AdManager.this.getOrCreateContainer(StringDecoder2.decode(new byte[]{}, 109));
                Log.i(StringDecoder2.decode(new byte[]{}, 78), StringDecoder2.decode(new byte[]{}, 27) + AdManager.this.displayMode);
                if (container != null) {
                    switch (AdManager.this.displayMode) {
                        default:
                            container.setVisibility(View.INVISIBLE);
                            return;
                        case 1:
                            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                            layoutParams.height = 1;
                            layoutParams.width = 1;
                            container.setLayoutParams(layoutParams);
                            return;
                    }
                }
            }
        });
    }

    /**
     * The native response is parsed into a map; when one key is present a transient AdRequest is
     * built from it, and the loaded ad for its id is returned. The request is not stored in
     * adInfos.
     */
    public AdBase fetchAdInfo(String format, int configId, int priceFactor, int geoCode, int languageCode) {
        String res = NativeBridge.fetchResponse(format, configId, priceFactor, geoCode, languageCode, 0);
        HashMap<String, String> map = PrefsUtils.parseMap(res);
        if (map.containsKey(StringDecoder2.decode(new byte[]{}, 187))) {
            return getLoadedAd(new AdRequest(map));
        }
        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 135), StringDecoder2.decode(new byte[]{}, 22) + format);
        return null;
    }

    /**
     * Negative keys and unknown ids both return null.
     */
    public AdRequest findAdById(int key) {
        if (key < 0) {
            return null;
        }
        return this.adInfos.get(Integer.valueOf(key));
    }
}
