/*
 * Robolectric tests that drive the banner, feed and native ad fronts, with a NetworkChecker stub
 * answering requests instead of the network. Every listener callback and tracked event goes into
 * one ordered list, and the tests assert its exact content. setUp gives each test a fresh ad with
 * its own id and image URL, writes a short file at that URL's cache path and marks it downloaded,
 * so the image lookup succeeds with no fetch. Asynchronous work is awaited by polling: waitFor
 * advances the main looper, and waitForLandingPage checks the application's started activities.
 * tearDown clears the static stub.
 */
package ad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.game.unityhost.UnityGameActivity;
import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.FeedAd;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import ad.banner.presenter.BannerAdController;
import ad.banner.presenter.BannerAdPresenter2;
import app.ads.json.AdJsonPayload;
import app.ads.tracking.AdMonitor;
import app.ads.tracking.AdMonitorParams;
import app.media.download.DownloadManager2;
import app.net.http.callback.NetworkChecker;
import app.store.AdInfoStore;

/**
 * The render path of the banner, feed and native fronts: the ad the request chain would deliver
 * (handed to the loader's AdLoadListener as AdRequestQueue does), its image already in
 * DownloadManager2's cache (a download cannot succeed: UrlConnectionExecutor's HTTP method is a
 * hidden string), then shown, exposed, clicked and closed as far as the hidden names let it go.
 */
@RunWith(RobolectricTestRunner.class)
public class LoaderRenderTest {
    /**
     * Static so the counter keeps rising across test instances, giving every test its own ad id,
     * image URL and cache entry.
     */
    static int imageNo;
    /**
     * A copy-on-write list, because callbacks append from the main thread and from pool threads
     * while the test thread reads it.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Counts how often the stubbed request step ran: once per load and once per refresh.
     */
    final AtomicInteger requests = new AtomicInteger();
    /**
     * A monitor whose trackEventAsync only records the event name. Tracking calls therefore show
     * up in the event order and are sent nowhere.
     */
    final AdMonitor<BaseAdInfo> tracks = new AdMonitor<BaseAdInfo>(RuntimeEnvironment.getApplication(), "t") {
        @Override
        public void trackEventAsync(AdEvent event, BaseAdInfo adInfo, AdMonitorParams params) {
            events.add("track " + event);
        }
    };
    Activity activity;
    BaseAdInfo ad;

    @Before
    public void setUp() throws Exception {
        // setup takes the activity through create, start and resume, so its content view exists
        // for the containers.
        activity = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        // Robolectric keeps the window hidden (GONE) until the app is told it is visible, as a device does.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        ad = new BaseAdInfo();
        // Pre-increment: the first test gets id 1001 and image feed1.png, the second gets 1002 and
        // feed2.png.
        ad.id = 1000 + ++imageNo;
        ad.title = "T";
        ad.landingPageUrl = "http://127.0.0.1/landing";
        // A loopback URL; only its cache path is used, and nothing is fetched from it.
        ad.imageList = Collections.singletonList("http://127.0.0.1/feed" + imageNo + ".png");
        // The file goes where the cache would keep this URL's download. Only the four PNG
        // signature bytes are written, not a whole image.
        String path = DownloadManager2.getInstance().cacheStore.getTargetPath(ad.getAssetImageUrl());
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Once the URL is marked downloaded, later loads find the image cached and do not queue a
        // fetch.
        DownloadManager2.getInstance().cacheStore.markDownloaded(ad.getAssetImageUrl(), true);
        // Each request is counted and answered at once with the single ad, on whatever thread
        // calls onResult.
        NetworkChecker.instance = new NetworkChecker() {
            @Override
            public void onResult(AdJsonPayload payload) {
                requests.incrementAndGet();
                payload.listener.onAdsLoaded(Collections.singletonList(ad));
            }
        };
    }

    @After
    public void tearDown() {
        // Resetting the static field keeps this stub from answering requests in other test
        // classes.
        NetworkChecker.instance = null;
    }

    void waitFor(String event, int times) throws InterruptedException {
        // At most 500 rounds. Each round advances the main looper's clock by 100 ms, running
        // whatever is due, then gives pool threads 10 ms. The whole wait covers about 50 s of
        // looper time.
        for (int i = 0; i < 500 && Collections.frequency(events, event) < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // On failure, the message shows the full event list when the count never reached times.
        assertTrue(event + " in " + events, Collections.frequency(events, event) >= times);
    }

    Intent waitForLandingPage() throws InterruptedException {
        Intent started = null;
        // Up to 300 tries 10 ms apart, about 3 s of real time. The main looper is not advanced in
        // this loop.
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(10);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The started activity must be the web view activity, and the store must hold this very ad
        // under its id.
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertSame(ad, AdInfoStore.get(ad.getId()));
        return started;
    }

    FrameLayout container() {
        // Each call adds a fresh container to the activity's content view, so it is attached to
        // the visible window.
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        return container;
    }

    @Test
    public void bannerRenderStopsAtItsHiddenLayoutThenShowsClicksRefreshesAndCloses() throws Exception {
        // A 500 ms refresh interval and one allowed circulation let the test see exactly one
        // refresh.
        ad.refreshInterval = 500;
        ad.circulationMaxTime = 1;
        FrameLayout container = container();
        BannerAd bannerAd = new BannerAd();
        BannerAdController controller = bannerAd.controller;
        BannerAdPresenter2 presenter = controller.defaultRenderer;
        // The presenter's monitor is replaced before loading, so its VIEW, CLICK and CLOSE tracks
        // land in events.
        presenter.adMonitor = tracks;
        bannerAd.loadAd("tag", new BannerAd.BannerLoadListener() {
            public void onBannerAdLoadSuccess() { events.add("loaded"); }
            public void onAdLoadFailed(int code, String message) { events.add("failed " + code); }
        });
        waitFor("loaded", 1);
        bannerAd.showAd(activity, container, 1f, new BannerAd.BannerInteractionListener() {
            public void onAdClick() { events.add("click"); }
            public void onAdShow() { events.add("show"); }
            public void onAdDismiss() { events.add("dismiss"); }
            public void onRenderSuccess() { events.add("rendered"); }
            public void onRenderFail(int code, String message) { events.add("renderFail " + code); }
        });
        // BannerAdView's layout name is hidden: inflating it fails and the render fails.
        waitFor("renderFail 3000", 1);
        // The failed render added nothing to the container.
        assertEquals(0, container.getChildCount());

        // From here on, what the view would report had it been laid out.
        BannerAdView view = presenter.adView;
        // Calling onShown by hand adds the view, tracks VIEW and fires onRenderSuccess and
        // onAdShow, in the order the final assertion lists.
        presenter.onShown(view);
        assertSame(view, container.getChildAt(0));
        waitFor("show", 1);
        // A click with empty monitor params tracks CLICK, calls onAdClick, then opens the landing
        // page.
        presenter.onBannerClick(view, new AdMonitorParams());
        waitForLandingPage();
        // The exposure scheduled one refresh after 500 ms: a new request whose render stops at the layout again.
        waitFor("renderFail 3000", 2);
        // Two requests in all: the first load and the single refresh.
        assertEquals(2, requests.get());
        // The refresh used up the one allowed circulation.
        assertEquals(0, controller.remainingCirculation);
        // A refresh due while the banner is hidden skips the request but stays scheduled.
        controller.remainingCirculation = 1;
        container.setVisibility(View.GONE);
        // Called directly, run checks visibility at once instead of after 500 ms, and finds the
        // container hidden.
        controller.refreshTask.run();
        assertTrue(controller.workHandler.hasCallbacks(controller.refreshTask));
        // Removing the re-posted task and zeroing the circulation keep it from firing again later
        // in the test.
        controller.workHandler.removeCallbacks(controller.refreshTask);
        controller.remainingCirculation = 0;
        container.setVisibility(View.VISIBLE);
        // onClose takes the view out, tracks CLOSE and calls onAdDismiss.
        presenter.onClose();
        assertEquals(0, container.getChildCount());
        // The exact order is: the load, the first render failure, the manual show and click, the
        // refresh's render failure, then the close.
        assertEquals("[loaded, renderFail 3000, rendered, track VIEW, show, track CLICK, click, renderFail 3000, track CLOSE, dismiss]",
                events.toString());
        bannerAd.destroy();
    }

    @Test
    public void bannerRefreshWhoseImageDownloadEndsLeavesNoListenerOnTheSharedLoader() {
        DownloadManager2 cache = DownloadManager2.getInstance();
        // An image URL never written to the cache, so loading it has to wait on the download.
        ad.imageList = Collections.singletonList("http://127.0.0.1/uncached" + imageNo + ".png");
        cache.pendingUrls.add(ad.getAssetImageUrl());   // its download already under way
        // The listener count before the load, used afterwards to check that none is left behind.
        int listeners = cache.listeners.size();
        // Loading an image whose URL is pending leaves a listener with the shared cache until the
        // download ends.
        new BannerAd().controller.loadAssetImage(ad);
        // Reporting the download as failed ends it. The listener count must then return to its
        // earlier value.
        cache.notifyFailure(ad.getAssetImageUrl());
        // Clears the pending mark by hand, so later tests do not see this URL as in progress.
        cache.pendingUrls.remove(ad.getAssetImageUrl());
        assertEquals(listeners, cache.listeners.size());
    }

    @Test
    public void bannerDestroyedWhileItsImageDownloadsReportsNothingWhenTheDownloadEnds() throws Exception {
        DownloadManager2 cache = DownloadManager2.getInstance();
        ad.imageList = Collections.singletonList("http://127.0.0.1/uncached" + imageNo + ".png");
        cache.pendingUrls.add(ad.getAssetImageUrl());   // its download already under way
        int listeners = cache.listeners.size();
        BannerAd bannerAd = new BannerAd();
        bannerAd.loadAd("tag", new BannerAd.BannerLoadListener() {
            public void onBannerAdLoadSuccess() { events.add("loaded"); }
            public void onAdLoadFailed(int code, String message) { events.add("failed " + code); }
        });
        // Waits up to about 3 s for the load to register its download listener, so that destroy
        // lands while the download is still running.
        for (int i = 0; i < 300 && cache.listeners.size() == listeners; i++) {
            Thread.sleep(10);   // the ad list is handled on a pool thread
        }
        bannerAd.destroy();
        cache.notifyFailure(ad.getAssetImageUrl());
        cache.pendingUrls.remove(ad.getAssetImageUrl());
        // Idling runs anything posted to the main looper before the list is checked for emptiness.
        shadowOf(Looper.getMainLooper()).idle();
        // Neither loaded nor failed may arrive after destroy.
        assertEquals("[]", events.toString());
    }

    @Test
    public void feedDestroyedWhileItsImageDownloadsReportsNothingWhenTheDownloadEnds() throws Exception {
        DownloadManager2 cache = DownloadManager2.getInstance();
        ad.imageList = Collections.singletonList("http://127.0.0.1/uncached" + imageNo + ".png");
        cache.pendingUrls.add(ad.getAssetImageUrl());   // its download already under way
        FeedAd feedAd = new FeedAd();
        feedAd.load("tag", new FeedAd.FeedLoadListener() {
            public void onAdRequestSuccess() { events.add("request"); }
            public void onAdResourceCached() { events.add("cached"); }
            public void onAdLoadFailed(int code, String message) { events.add("failed " + code); }
        });
        feedAd.destroy();
        cache.notifyFailure(ad.getAssetImageUrl());
        cache.pendingUrls.remove(ad.getAssetImageUrl());
        shadowOf(Looper.getMainLooper()).idle();
        // Only the request success is reported. Neither cached nor failed follows once the feed is
        // destroyed.
        assertEquals("[request]", events.toString());
    }

    @Test
    public void bannerLoadOfAnEmptyAdListFailsOnTheMainThread() throws Exception {
        NetworkChecker.instance = new NetworkChecker() {
            @Override
            public void onResult(AdJsonPayload payload) {
                // Every request in this test is answered with an empty list, and none is counted.
                payload.listener.onAdsLoaded(Collections.<BaseAdInfo>emptyList());
            }
        };
        new BannerAd().loadAd("tag", new BannerAd.BannerLoadListener() {
            public void onBannerAdLoadSuccess() { events.add("loaded"); }
            public void onAdLoadFailed(int code, String message) {
                // Records the thread the failure arrived on, so the wait below checks both the
                // code and the thread.
                events.add("failed " + code + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main"));
            }
        });
        // Waits for code 2001 reported on the main thread.
        waitFor("failed 2001 on main", 1);
    }

    @Test
    public void feedCachesItsMediaAndReportsExposureButItsViewStopsAtTheHiddenLayout() throws Exception {
        FeedAd feedAd = new FeedAd();
        feedAd.load("tag", new FeedAd.FeedLoadListener() {
            public void onAdRequestSuccess() { events.add("request"); }
            public void onAdResourceCached() { events.add("cached"); }
            public void onAdLoadFailed(int code, String message) { events.add("failed " + code); }
        });
        // cached comes from the file setUp wrote at this ad's image path.
        waitFor("cached", 1);
        // The ad now carries the local path of that cached file.
        assertTrue(ad.getImgLocalPath() != null);
        // The feed layout's name is hidden: no ad view for the container (so no click or close either).
        assertNull(feedAd.getAdView());
        // Registration with a fresh container still reports show, even though there is no ad view
        // to place in it.
        feedAd.registerInteraction(activity, container(), new FeedAd.FeedInteractionListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdClick() { events.add("click"); }
            public void onAdClosed() { events.add("closed"); }
            public void onRenderSuccess() { events.add("rendered"); }
            public void onRenderFail(int code, String message) { events.add("renderFail " + code); }
            public void onVideoStart() { }
            public void onVideoPause() { }
            public void onVideoResume() { }
        });
        waitFor("show", 1);
        // No rendered, click or closed appears: without the view, only the request, the caching
        // and the exposure happen.
        assertEquals("[request, cached, show]", events.toString());
        feedAd.destroy();
    }

    @Test
    public void nativeAdLoadsAndItsViewIsExposedAndOpensTheLandingPage() throws Exception {
        NativeAd nativeAd = new NativeAd();
        // The native controller's reporter is replaced before loading, so its VIEW and CLICK
        // tracks land in events.
        nativeAd.loader.mController.mEventReporter = tracks;
        nativeAd.load("tag", new NativeAd.NativeAdLoadListener() {
            public void onAdLoadSuccess(NativeAdData data) { events.add("loaded " + data.getTitle()); }
            public void onAdLoadFailed(int code, String message) { events.add("failed " + code); }
        });
        waitFor("loaded T", 1);
        View adView = new View(activity);
        // A 200 by 100 pixel view inside an attached container gives the exposure check a sized,
        // visible view.
        container().addView(adView, new FrameLayout.LayoutParams(200, 100));
        nativeAd.registerAdView(adView, new NativeAd.NativeAdInteractionListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdClick() { events.add("click"); }
        });
        waitFor("show", 1);
        // performClick runs the click handling that registerAdView attached: it tracks CLICK,
        // calls onAdClick and opens the landing page.
        adView.performClick();
        waitForLandingPage();
        // Load, exposure and click, each tracked before its own listener callback.
        assertEquals("[loaded T, track VIEW, show, track CLICK, click]", events.toString());
        nativeAd.destroy();
    }
}
