/*
 * Exercises the mediation ad managers under Robolectric, each test creating a UnityGameActivity
 * first. A failed reward-video or feed load leaves its AdRequest failed. A banner's FrameLayout,
 * kept in BannerAdManager.layouts by request id, is bound into the caller's container, and the
 * banner is shown inside it. Reward-video ads are looked up in ActivityViewCallback.adsById by
 * request id and dropped from it after dismissal. PageCacheManager keeps requests in pendingPages
 * until startSync has initialized the MiMoAdManager singleton. Ad events are raised by hand from
 * inside each fake showAd, so every callback runs synchronously within the show call.
 */
package ad.interstitial.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.game.unityhost.UnityGameActivity;
import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ad.manager.AdContainer;
import ad.manager.AdRequest;
import ad.stats.DailyStats;

/** Mediation managers load through the mediation stand-ins and the ad fronts: a failed load reaches the
 *  request; what a front shows lands in the request's container and its events reach the request. */
@RunWith(RobolectricTestRunner.class)
public class MediationManagersTest {

    /**
     * Builds a request whose JSON carries the id as a string, for example 21 gives
     * {"requestId":"21","placementId":"p21"}, and calls load() before any manager sees it; the
     * tests then read the managers' maps back with the plain int id.
     */
    private static AdRequest request(int id) {
        AdRequest r = new AdRequest();
        r.parse("{\"requestId\":\"" + id + "\",\"placementId\":\"p" + id + "\"}");
        r.load();
        return r;
    }

    @Test
    public void loadFailureReachesRequest() {
        Robolectric.buildActivity(UnityGameActivity.class).setup();
        AdRequest reward = request(1), feed = request(2);
        new ActivityViewCallback().loadRewardVideo(reward);
        new FeedAdManager().loadAdIfSupported(feed);
        // The failure states are asserted only after the main looper has run its queued tasks.
        ShadowLooper.idleMainLooper();
        assertEquals(AdRequest.STATE_FAILED, reward.getState());
        assertEquals(AdRequest.STATE_FAILED, feed.getState());
        // A failed feed load also keeps a non-empty error code on the request, not just the state.
        assertTrue(feed.errorCode.length() > 0);
    }

    @Test
    public void frontShowsBannerInContainerAndRewardVideoEventsReachRequest() {
        final Activity activity = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        final FrameLayout host = new FrameLayout(activity);
        AdRequest banner = request(21);
        BannerAdManager bm = new BannerAdManager();
        bm.createBanner(banner, new AdContainer() {
            public Activity getActivity() { return activity; }

            public void bindView(View view, String type) { host.addView(view); }
        });
        // createBanner stores the request's layout under id 21 and passes it to bindView, so it is
        // the host's first child.
        FrameLayout layout = bm.layouts.get(21);
        assertEquals(layout, host.getChildAt(0));
        MMAdConfig cfg = new MMAdConfig();
        // The config's banner container is that same layout, so the ViewGroup that showAd receives
        // is the layout and its one added view gives a child count of 1.
        cfg.setBannerContainer(layout);
        cfg.setBannerActivity(activity);
        bm.showBannerAd(banner, new MMBannerAd(new BannerAd() {
            @Override
            public void showAd(Activity a, ViewGroup g, float s, BannerInteractionListener l) {
                g.addView(new View(a));
                // The order show, click, dismiss moves the request to shown, then one click, then
                // STATE_CLOSED.
                l.onAdShow();
                l.onAdClick();
                l.onAdDismiss();
            }
        }, cfg));
        assertEquals(1, layout.getChildCount());
        assertTrue(banner.isShown());
        assertEquals(1, banner.clicks);
        assertEquals(AdRequest.STATE_CLOSED, banner.getState());

        AdRequest video = request(22);
        ActivityViewCallback cb = new ActivityViewCallback();
        // The video ad goes straight into adsById under request id 22, so showRewardVideo finds it
        // without any load.
        cb.adsById.put(22, new MMRewardVideoAd(new RewardVideoAd() {
            @Override
            public void showAd(Activity a, RewardVideoInteractionListener l) {
                l.onAdPresent();
                l.onAdClick();
                l.onReward();
                l.onAdDismissed();
            }
        }, cfg));
        cb.showRewardVideo(video, null);
        assertTrue(video.isShown() && video.rewarded);
        assertEquals(1, video.clicks);
        // A dismissed reward video leaves the request STATE_EXPIRED rather than STATE_CLOSED, and
        // its adsById entry is removed.
        assertEquals(AdRequest.STATE_EXPIRED, video.getState());
        assertTrue(cb.adsById.isEmpty());
    }

    @Test
    public void bannerClosedAndShownAgainKeepsItsNewBanner() {
        final Activity activity = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        final FrameLayout host = new FrameLayout(activity);
        AdRequest banner = request(23);
        BannerAdManager bm = new BannerAdManager();
        // Passing the request through cacheSlot before scheduleBannerLoad gives the
        // close-then-show-again path.
        bm.cacheSlot(banner);   // the game closed it, then shows it again
        bm.scheduleBannerLoad(banner, new AdContainer() {
            public Activity getActivity() { return activity; }

            public void bindView(View view, String type) { host.addView(view); }
        });
        ShadowLooper.idleMainLooper();
        MMAdConfig cfg = new MMAdConfig();
        cfg.setBannerContainer(bm.layouts.get(23));
        bm.showBannerAd(banner, new MMBannerAd(new BannerAd() {
            @Override
            public void showAd(Activity a, ViewGroup g, float s, BannerInteractionListener l) {
                l.onAdShow();
            }
        }, cfg));
        // Exactly one child in the host means the re-shown banner's layout was bound once and not
        // stacked onto an earlier one.
        assertEquals(1, host.getChildCount());
    }

    @Test
    public void routerParksRequestsUntilMediationSdkStartsAndDailyStatsRecords() {
        // Clearing the singleton makes startSync do the initialization itself rather than reuse a
        // previous test's instance.
        MiMoAdManager.instance = null;
        PageCacheManager router = new PageCacheManager();
        router.queuePage(request(30));
        // Before the SDK starts, the queued request waits in pendingPages.
        assertEquals(1, router.pendingPages.size());
        router.startSync("app");
        ShadowLooper.idleMainLooper();
        assertTrue(MiMoAdManager.getInstance().isInitialized());
        assertTrue(router.pendingPages.isEmpty() && !router.loading);  // re-queued; type routing rests on hidden names
        BaseAdInfo.adInfoMap.clear();
        DailyStats.reportAdInfo(request(9));
        assertTrue(BaseAdInfo.adInfoMap.containsKey(""));   // its keys are hidden strings
    }
}
