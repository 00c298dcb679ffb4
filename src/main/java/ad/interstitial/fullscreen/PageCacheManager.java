/*
 * Routes ad requests by type to one of seven ad-format managers, which are built once and held in
 * fields, and holds back work until the ad SDK reports itself initialized. Requests that arrive
 * early are kept in two places: queuePage parks them in pendingPages by key, and openPage keeps
 * only the latest one in currentPage. syncPages starts SDK initialization once for as long as
 * loading is set. Its success callback routes currentPage through dispatchPage and replays the
 * parked requests through queuePage. queuePage, retryPage and handlePageAction share the same
 * ten-case type lookup and map it onto the managers' load, release and show calls, while
 * processPage sends a request to all seven managers.
 */
package ad.interstitial.fullscreen;

import android.app.Activity;
import android.text.TextUtils;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import app.device.LogUtils;
import ad.manager.AdContainer;
import ad.manager.AdRequest;

import java.util.HashMap;
import java.util.Map;

public class PageCacheManager {
    /**
     * Created lazily by getInstance and shared by all callers.
     */
    public static PageCacheManager instance;
    /**
     * True from the moment syncPages starts SDK init until the success callback runs, so a second
     * init call is blocked in the meantime.
     */
    public boolean loading;
    /**
     * Single slot for a page opened before init. Each early openPage overwrites it, so only the
     * last one is routed once init succeeds.
     */
    public AdRequest currentPage;
    // requests parked until the ad SDK has finished initializing
    public Map<String, AdRequest> pendingPages = new HashMap<>();

    /**
     * Each manager is built once in the constructor and shared by every routing method below. The
     * type lookup decides which manager a request reaches.
     */
    public BannerAdManager bannerAdManager;
    public InterstitialAdCache interstitialAdCache;
    public TemplateAdManager templateAdManager;
    public FeedAdManager feedAdManager;
    public AdLoadRequest splashAdRequest;
    public ActivityViewCallback rewardVideoAdManager;
    public FullScreenAdManager fullScreenAdManager;

    /**
     * Builds each of the seven managers and makes one call on each right after construction. Any
     * return values are ignored, so those calls run only for their side effects.
     */
    public PageCacheManager() {
        bannerAdManager = new BannerAdManager();
        bannerAdManager.initBannerWidth();
        interstitialAdCache = new InterstitialAdCache();
        interstitialAdCache.isAvailable();
        templateAdManager = new TemplateAdManager();
        templateAdManager.hasPermissions();
        feedAdManager = new FeedAdManager();
        feedAdManager.refreshMaxCount();
        splashAdRequest = new AdLoadRequest();
        splashAdRequest.hasPermissions();
        rewardVideoAdManager = new ActivityViewCallback();
        rewardVideoAdManager.isAvailable();
        fullScreenAdManager = new FullScreenAdManager();
        fullScreenAdManager.isAvailable();
    }

    /**
     * Lazy singleton: the first call builds all the managers, and later calls return the same
     * object.
     */
    public static PageCacheManager getInstance() {
        if (instance == null) {
            instance = new PageCacheManager();
        }
        return instance;
    }

    /**
     * These static accessors are used from the anonymous init listener in syncPages to read this
     * manager's fields and reach dispatchPage.
     */
    public static AdRequest getCurrentPage(PageCacheManager manager) {
        return manager.currentPage;
    }

    public static Map<String, AdRequest> getPendingPages(PageCacheManager manager) {
        return manager.pendingPages;
    }

    public static void routePage(PageCacheManager manager, AdRequest adRequest, String provider) {
        manager.dispatchPage(adRequest, provider);
    }

    public void onActivityResumed(Activity activity) {
    }

    /**
     * Entry point for loading by type. Before init the request is parked; after init it is logged
     * with the pending count and handed to one manager's load call.
     */
    public void queuePage(AdRequest adRequest) {
        String type = adRequest.getType();
        if (!MiMoAdManager.getInstance().isInitialized()) {
            // Parked under its key turned into a string, so a later request with the same key
            // replaces the earlier one. Nothing here starts init, so parked requests wait until
            // syncPages runs from openPage, reportEvent or startSync.
            pendingPages.put("" + adRequest.getKey(), adRequest);
            return;
        }
        String logMsg = StringDecoder.decode(new byte[]{}, 76) + type
                + StringDecoder.decode(new byte[]{}, 238) + adRequest.getKey()
                + StringDecoder.decode(new byte[]{}, 69) + pendingPages.size();
        LogUtils.log(StringDecoder.decode(new byte[]{}, 47), logMsg);
        // type strings are matched by hash first, then by value
        int index = -1;
        switch (type.hashCode()) {
            case -2143881299:
                if (type.equals(StringDecoder.decode(new byte[]{}, 80))) {
                    index = 0;
                }
                break;
            case -1733298371:
                if (type.equals(StringDecoder2.decode(new byte[]{}, 215))) {
                    index = 1;
                }
                break;
            case -1643404568:
                if (type.equals(StringDecoder.decode(new byte[]{}, 201))) {
                    index = 2;
                }
                break;
            case -1396342996:
                if (type.equals(StringDecoder.decode(new byte[]{}, 71))) {
                    index = 3;
                }
                break;
            case -985760068:
                if (type.equals(StringDecoder2.decode(new byte[]{}, 108))) {
                    index = 4;
                }
                break;
            case -895866265:
                if (type.equals(StringDecoder2.decode(new byte[]{}, 247))) {
                    index = 5;
                }
                break;
            case 108417:
                if (type.equals(StringDecoder.decode(new byte[]{}, 38))) {
                    index = 6;
                }
                break;
            case 112202875:
                if (type.equals(StringDecoder.decode(new byte[]{}, 35))) {
                    index = 7;
                }
                break;
            case 115328330:
                if (type.equals(StringDecoder.decode(new byte[]{}, 224))) {
                    index = 8;
                }
                break;
            case 433879839:
                if (type.equals(StringDecoder2.decode(new byte[]{}, 1))) {
                    index = 9;
                }
                break;
            default:
                break;
        }
        // Indexes 0, 1, 2 and 6 share the feed path, and 4 and 9 both log and then go to the
        // full-screen loader. If the hash matches but equals fails, or no hash matches, index
        // stays -1 and no manager is called, so the request is dropped without a log line.
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 6:
                feedAdManager.loadAdIfSupported(adRequest);
                break;
            case 3:
                bannerAdManager.releaseSlot(adRequest);
                break;
            // Logs type, key and slot before loading. Case 9 repeats this with its own log text.
            case 4: {
                String msg = StringDecoder2.decode(new byte[]{}, 213) + type
                        + StringDecoder2.decode(new byte[]{}, 190) + adRequest.getKey()
                        + StringDecoder.decode(new byte[]{}, 17) + adRequest.getSlot();
                LogUtils.log(StringDecoder.decode(new byte[]{}, 71), msg);
                fullScreenAdManager.loadAd(adRequest);
                break;
            }
            case 5:
                splashAdRequest.runRequest(adRequest);
                break;
            // Reward-video loads also get their own log line with type, key and slot before the
            // call.
            case 7: {
                String msg = StringDecoder2.decode(new byte[]{}, 40) + type
                        + StringDecoder2.decode(new byte[]{}, 10) + adRequest.getKey()
                        + StringDecoder2.decode(new byte[]{}, 46) + adRequest.getSlot();
                LogUtils.log(StringDecoder2.decode(new byte[]{}, 199), msg);
                rewardVideoAdManager.loadRewardVideo(adRequest);
                break;
            }
            case 8:
                templateAdManager.loadAdAsync(adRequest);
                break;
            case 9: {
                String msg = StringDecoder2.decode(new byte[]{}, 173) + type
                        + StringDecoder.decode(new byte[]{}, 18) + adRequest.getKey()
                        + StringDecoder.decode(new byte[]{}, 157) + adRequest.getSlot();
                LogUtils.log(StringDecoder.decode(new byte[]{}, 51), msg);
                fullScreenAdManager.loadAd(adRequest);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Calls one method on each of the seven managers in a fixed order, without looking at the
     * request type or the SDK init state.
     */
    public void processPage(AdRequest adRequest) {
        bannerAdManager.removeBanner(adRequest);
        interstitialAdCache.destroyInterstitial(adRequest);
        templateAdManager.forgetAd(adRequest);
        feedAdManager.removeAd(adRequest);
        splashAdRequest.requestSplash(adRequest);
        rewardVideoAdManager.destroyAd(adRequest);
        fullScreenAdManager.destroyAd(adRequest);
    }

    /**
     * Uses the same type lookup as queuePage but routes to the managers' release, cache, dismiss
     * and destroy calls. Unlike queuePage, it does not check SDK init and never parks the request.
     */
    public void retryPage(AdRequest adRequest) {
        String adType = adRequest.getType();
        String logMsg = StringDecoder.decode(new byte[]{}, 47) + adType;
        LogUtils.log(StringDecoder2.decode(new byte[]{}, 155), logMsg);
        int index = -1;
        switch (adType.hashCode()) {
            case -2143881299:
                if (adType.equals(StringDecoder.decode(new byte[]{}, 152))) {
                    index = 0;
                }
                break;
            case -1733298371:
                if (adType.equals(StringDecoder.decode(new byte[]{}, 22))) {
                    index = 1;
                }
                break;
            case -1643404568:
                if (adType.equals(StringDecoder.decode(new byte[]{}, 158))) {
                    index = 2;
                }
                break;
            case -1396342996:
                if (adType.equals(StringDecoder.decode(new byte[]{}, 188))) {
                    index = 3;
                }
                break;
            case -985760068:
                if (adType.equals(StringDecoder2.decode(new byte[]{}, 48))) {
                    index = 4;
                }
                break;
            case -895866265:
                if (adType.equals(StringDecoder.decode(new byte[]{}, 10))) {
                    index = 5;
                }
                break;
            case 108417:
                if (adType.equals(StringDecoder.decode(new byte[]{}, 43))) {
                    index = 6;
                }
                break;
            case 112202875:
                if (adType.equals(StringDecoder.decode(new byte[]{}, 162))) {
                    index = 7;
                }
                break;
            case 115328330:
                if (adType.equals(StringDecoder2.decode(new byte[]{}, 145))) {
                    index = 8;
                }
                break;
            case 433879839:
                if (adType.equals(StringDecoder.decode(new byte[]{}, 102))) {
                    index = 9;
                }
                break;
            default:
                break;
        }
        // Here 4 and 9 share one branch with no extra logging, and unmatched types do nothing.
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 6:
                feedAdManager.releaseAd(adRequest);
                break;
            case 3:
                bannerAdManager.cacheSlot(adRequest);
                break;
            case 4:
            case 9:
                fullScreenAdManager.releaseAd(adRequest);
                break;
            case 5:
                splashAdRequest.releaseRequest(adRequest);
                break;
            case 7:
                rewardVideoAdManager.dismissAd(adRequest);
                break;
            case 8:
                templateAdManager.destroyAd(adRequest);
                break;
            default:
                break;
        }
    }

    /**
     * When the SDK is not ready the event is not stored: init is started and the call returns.
     * Only events reported after init reach dispatchPage.
     */
    public void reportEvent(String eventName, String appId, String adType, String provider) {
        if (!MiMoAdManager.getInstance().isInitialized()) {
            syncPages(appId, provider);
            return;
        }
        // Builds a six-entry parameter map from the four arguments plus two fixed key-value pairs,
        // wraps it in a new AdRequest and routes it by provider.
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder2.decode(new byte[]{}, 131), eventName);
        params.put(StringDecoder2.decode(new byte[]{}, 244), appId);
        params.put(StringDecoder2.decode(new byte[]{}, 186), adType);
        params.put(StringDecoder.decode(new byte[]{}, 51), provider);
        params.put(StringDecoder2.decode(new byte[]{}, 155), StringDecoder.decode(new byte[]{}, 90));
        params.put(StringDecoder.decode(new byte[]{}, 165), StringDecoder2.decode(new byte[]{}, 197));
        dispatchPage(new AdRequest(params), provider);
    }

    /**
     * Before init, the request is kept in currentPage and init is started with its app id. The
     * success callback later routes it with the provider given to whichever syncPages call
     * actually started init.
     */
    public void openPage(AdRequest adRequest, String provider) {
        if (!MiMoAdManager.getInstance().isInitialized()) {
            currentPage = adRequest;
            syncPages(adRequest.getAppId(), provider);
            return;
        }
        dispatchPage(adRequest, provider);
    }

    public void syncPages(String appId, final String provider) {
        // The loading flag turns repeated calls into no-ops while init runs, so only the first
        // caller's appId and provider are used. Once the SDK reports ready, the whole method does
        // nothing.
        if (!MiMoAdManager.getInstance().isInitialized() && !loading) {
            loading = true;
            MiMoAdManager.getInstance().init(appId, new MiMoAdManager.InitListener() {
                @Override
                public void onSuccess() {
                    loading = false;
                    String msg = StringDecoder2.decode(new byte[]{}, 41)
                            + getPendingPages(PageCacheManager.this).size();
                    LogUtils.log(StringDecoder.decode(new byte[]{}, 129), msg);
                    // currentPage is routed through dispatchPage, not queuePage, so it goes by
                    // provider rather than by type.
                    if (getCurrentPage(PageCacheManager.this) != null) {
                        PageCacheManager manager = PageCacheManager.this;
                        routePage(manager, getCurrentPage(manager), provider);
                    }
                    if (getPendingPages(PageCacheManager.this) != null
                            && getPendingPages(PageCacheManager.this).size() > 0) {
                        // The values are copied and the map is cleared before replaying. queuePage
                        // now sees the SDK as initialized, so each request is dispatched by type
                        // instead of being parked again.
                        java.util.List<AdRequest> pages = new java.util.ArrayList<>(getPendingPages(PageCacheManager.this).values());
                        getPendingPages(PageCacheManager.this).clear();
                        for (AdRequest adRequest : pages) {
                            PageCacheManager.this.queuePage(adRequest);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads only params[0], as the app id, so at least one argument is required. Provider is null,
     * so a currentPage routed after this init takes the feed path in dispatchPage. Always returns
     * true.
     */
    public boolean startSync(String... params) {
        syncPages(params[0], null);
        return true;
    }

    /**
     * TextUtils.equals is null-safe, so a null provider never matches the fixed string and goes to
     * feedAdManager.requestAd. Example: startSync passes null, so a pending currentPage is sent to
     * the feed manager.
     */
    public final void dispatchPage(AdRequest adRequest, String provider) {
        if (TextUtils.equals(provider, StringDecoder.decode(new byte[]{}, 128))) {
            splashAdRequest.startRequest(adRequest);
        } else {
            feedAdManager.requestAd(adRequest);
        }
    }

    /**
     * Third use of the same type lookup, here pairing the request with a container. Indexes 0, 1,
     * 2 and 6 bind through the feed manager, 3 schedules a banner load, 4 and 9 log and show
     * full-screen, 5 shows the splash, 7 shows the reward video and 8 binds a template. Unmatched
     * types do nothing, and there is no SDK init check.
     */
    public void handlePageAction(AdRequest adRequest, AdContainer page) {
        String adType = adRequest.getType();
        int index = -1;
        switch (adType.hashCode()) {
            case -2143881299:
                if (adType.equals(StringDecoder.decode(new byte[]{}, 209))) {
                    index = 0;
                }
                break;
            case -1733298371:
                if (adType.equals(StringDecoder.decode(new byte[]{}, 197))) {
                    index = 1;
                }
                break;
            case -1643404568:
                if (adType.equals(StringDecoder2.decode(new byte[]{}, 121))) {
                    index = 2;
                }
                break;
            case -1396342996:
                if (adType.equals(StringDecoder2.decode(new byte[]{}, 182))) {
                    index = 3;
                }
                break;
            case -985760068:
                if (adType.equals(StringDecoder2.decode(new byte[]{}, 80))) {
                    index = 4;
                }
                break;
            case -895866265:
                if (adType.equals(StringDecoder.decode(new byte[]{}, 30))) {
                    index = 5;
                }
                break;
            case 108417:
                if (adType.equals(StringDecoder2.decode(new byte[]{}, 223))) {
                    index = 6;
                }
                break;
            case 112202875:
                if (adType.equals(StringDecoder2.decode(new byte[]{}, 73))) {
                    index = 7;
                }
                break;
            case 115328330:
                if (adType.equals(StringDecoder2.decode(new byte[]{}, 90))) {
                    index = 8;
                }
                break;
            case 433879839:
                if (adType.equals(StringDecoder2.decode(new byte[]{}, 193))) {
                    index = 9;
                }
                break;
            default:
                break;
        }
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 6:
                feedAdManager.onAdBound(adRequest, page);
                break;
            case 3:
                bannerAdManager.scheduleBannerLoad(adRequest, page);
                break;
            case 4: {
                String msg = StringDecoder2.decode(new byte[]{}, 51) + adType
                        + StringDecoder2.decode(new byte[]{}, 159) + adRequest.getKey()
                        + StringDecoder2.decode(new byte[]{}, 189) + adRequest.getSlot();
                LogUtils.log(StringDecoder2.decode(new byte[]{}, 174), msg);
                fullScreenAdManager.showAd(adRequest, page);
                break;
            }
            case 5:
                splashAdRequest.showSplash(adRequest, page);
                break;
            // The reward-video show path logs type, key and slot before handing over the
            // container.
            case 7: {
                String msg = StringDecoder.decode(new byte[]{}, 142) + adType
                        + StringDecoder.decode(new byte[]{}, 161) + adRequest.getKey()
                        + StringDecoder2.decode(new byte[]{}, 242) + adRequest.getSlot();
                LogUtils.log(StringDecoder.decode(new byte[]{}, 251), msg);
                rewardVideoAdManager.showRewardVideo(adRequest, page);
                break;
            }
            case 8:
                templateAdManager.onAdBound(adRequest, page);
                break;
            case 9: {
                String msg = StringDecoder.decode(new byte[]{}, 84) + adType
                        + StringDecoder.decode(new byte[]{}, 207) + adRequest.getKey()
                        + StringDecoder2.decode(new byte[]{}, 188) + adRequest.getSlot();
                LogUtils.log(StringDecoder.decode(new byte[]{}, 71), msg);
                fullScreenAdManager.showAd(adRequest, page);
                break;
            }
            default:
                break;
        }
    }
}
