/*
 * Drives the template, interstitial, reward video and splash fronts from load to close under
 * Robolectric, records every listener callback as a short string in events, and compares the whole
 * ordered list at the end. Each setUp builds a fresh ad whose image file is already marked
 * downloaded in DownloadManager2's cache. It also points NetworkChecker.instance at a subclass
 * that returns that ad, so a load completes with no network. waitFor alternates idling the main
 * looper with short sleeps so pool-thread work and main-thread posts can both advance. The destroy
 * tests put the image URL in pendingUrls so the load waits on a download, destroy the ad, fail
 * that download and check that nothing more is reported.
 */
package ads.template.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.game.unityhost.UnityGameActivity;
import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.TemplateAd;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivity;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.template.web.TemplateWebView;
import app.ads.json.AdJsonPayload;
import app.media.download.DownloadManager2;
import app.net.http.callback.NetworkChecker;
import app.reward.loader.RewardVideoLoader;

/**
 * The render path of the template, interstitial, reward video and splash fronts: the ad the
 * request chain would deliver (handed to the loader's AdLoadListener as AdRequestQueue does),
 * its image found in DownloadManager2's cache, then shown and closed. (A download itself
 * cannot succeed: UrlConnectionExecutor's request method is a hidden string.)
 */
@RunWith(RobolectricTestRunner.class)
public class AdRenderTest {
    /**
     * Static, so it keeps counting across the tests of a run: the first setUp uses id 1 and
     * img1.png, the next id 2 and img2.png, and so on. Cache marks and pending URLs left by one
     * test therefore never match another test's URL.
     */
    static int imageNo;
    /**
     * Copy-on-write because callbacks may be added from pool threads while the test thread reads
     * the list in waitFor; its toString gives the "[a, b]" text the assertions compare.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    Activity activity;
    BaseAdInfo ad;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so the fronts get a resumed
        // host with a content view to attach to.
        activity = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        ad = new BaseAdInfo();
        ad.id = ++imageNo;
        // Every front renders this same ad; some tests change imageList or videoUrl before calling
        // load.
        ad.h5Template = "<html><body>ad</body></html>";
        ad.imageList = Collections.singletonList("http://127.0.0.1/img" + imageNo + ".png");
        // Looks up the file path the cache expects for the asset URL (read after imageList is
        // set). Writing a file there and then marking the URL downloaded is how the interstitial
        // test later finds getImgLocalPath set.
        String path = DownloadManager2.getInstance().cacheStore.getTargetPath(ad.getAssetImageUrl());
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The first bytes of a PNG header, enough for a non-empty file at the cached path.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        DownloadManager2.getInstance().cacheStore.markDownloaded(ad.getAssetImageUrl(), true);
        // onResult hands the prepared ad straight to the payload's listener, the same call the
        // request queue makes when ads arrive. tearDown sets the field back to null so later tests
        // run with their own checker.
        NetworkChecker.instance = new NetworkChecker() {
            @Override
            public void onResult(AdJsonPayload payload) {
                payload.listener.onAdsLoaded(Collections.singletonList(ad));
            }
        };
    }

    @After
    public void tearDown() {
        NetworkChecker.instance = null;
    }

    /**
     * At most 500 rounds of idle plus a 10 ms sleep, roughly five seconds. If the event never
     * comes, the assertion message shows which events did arrive.
     */
    void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    /**
     * The new container sits under android.R.id.content, so it is attached to the activity's
     * window before an ad renders into it.
     */
    FrameLayout container() {
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        return container;
    }

    @Test
    public void templateAdRendersIntoContainerAndCloses() throws Exception {
        FrameLayout container = container();
        TemplateAd templateAd = new TemplateAd();
        templateAd.load("tag", new TemplateAd.TemplateAdLoadListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdLoadFailed(int code, String message) { events.add("failed"); }
        });
        templateAd.show(container, new TemplateAd.TemplateAdInteractionListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdClick() { events.add("click"); }
            public void onAdDismissed() { events.add("dismissed"); }
            public void onAdRenderFailed(int code, String message) { events.add("renderFailed"); }
        });
        waitFor("show");
        // The rendered ad arrives as the container's first child, a TemplateWebView.
        TemplateWebView view = (TemplateWebView) container.getChildAt(0);
        WebView web = view.webView;
        // Calls the page's close callback directly; the idle after it runs any main-thread work
        // the close posts before the child count is checked.
        view.adCallback.onClose();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
        // closing pauses only this web view (not every web view's timers)
        assertTrue(shadowOf(web).wasOnPauseCalled());
        assertEquals("[loaded, show, dismissed]", events.toString());
    }

    @Test
    public void interstitialLoadsImageAndShowsOverActivity() throws Exception {
        InterstitialAd interstitialAd = new InterstitialAd();
        interstitialAd.loadAd("tag", new InterstitialAd.InterstitialAdLoadListener() {
            public void onAdRequestSuccess() { events.add("request"); }
            public void onAdLoadSuccess() { events.add("loaded"); }
            public void onAdLoadFailed(int code, String message) { events.add("failed " + code); }
        });
        waitFor("loaded");
        // Non-null because setUp put the image file in the cache, so the load takes it from there.
        assertTrue(ad.getImgLocalPath() != null);
        interstitialAd.show(activity, new InterstitialAd.InterstitialAdInteractionListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdClick() { events.add("click"); }
            public void onAdClosed() { events.add("closed"); }
            public void onRenderFail(int code, String message) { events.add("renderFailed"); }
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        // show adds the ad view as the last child of the activity's content view; its child at
        // index 1 is the button whose click closes it.
        ViewGroup adView = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ((Button) adView.getChildAt(1)).performClick();
        // The click runs synchronously, so by the next line the view is already detached and
        // "closed" has been recorded.
        assertEquals(null, adView.getParent());
        assertEquals("[request, loaded, show, closed]", events.toString());
    }

    @Test
    public void interstitialVideoDownloadFailureFailsTheLoadOnce() throws Exception {
        // A loopback address on port 9; the video download fails there, and the load must report
        // code 3000.
        ad.videoUrl = "http://127.0.0.1:9/video" + imageNo + ".mp4";
        new InterstitialAd().loadAd("tag", new InterstitialAd.InterstitialAdLoadListener() {
            public void onAdRequestSuccess() { events.add("request"); }
            public void onAdLoadSuccess() { events.add("loaded"); }
            public void onAdLoadFailed(int code, String message) { events.add("failed " + code); }
        });
        waitFor("failed 3000");
        // One more idle after the first failure gives a second report the chance to arrive; the
        // exact list then proves it was reported only once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[request, failed 3000]", events.toString());
    }

    @Test
    public void interstitialDestroyedWhileItsImageDownloadsReportsNothingWhenTheDownloadEnds() throws Exception {
        ad.imageList = Collections.singletonList("http://127.0.0.1/uncached" + imageNo + ".png");
        DownloadManager2 cache = DownloadManager2.getInstance();
        // Marked pending so the loader registers a download listener and waits instead of finding
        // the image.
        cache.pendingUrls.add(ad.getAssetImageUrl());   // its download already under way
        int listeners = cache.listeners.size();
        InterstitialAd interstitialAd = new InterstitialAd();
        interstitialAd.loadAd("tag", new InterstitialAd.InterstitialAdLoadListener() {
            public void onAdRequestSuccess() { events.add("request"); }
            public void onAdLoadSuccess() { events.add("loaded"); }
            public void onAdLoadFailed(int code, String message) { events.add("failed " + code); }
        });
        // Up to three seconds, until the listener count grows, which shows the loader is now
        // waiting on this URL.
        for (int i = 0; i < 300 && cache.listeners.size() == listeners; i++) {
            Thread.sleep(10);   // the ad list is handled on a pool thread
        }
        interstitialAd.destroy();
        // The failure reaches the listeners only after destroy, so the list must still hold only
        // "request".
        cache.notifyFailure(ad.getAssetImageUrl());
        cache.pendingUrls.remove(ad.getAssetImageUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[request]", events.toString());
    }

    @Test
    public void rewardVideoLoadsAndStartsItsActivity() throws Exception {
        RewardVideoAd rewardVideoAd = new RewardVideoAd();
        rewardVideoAd.loadAd("tag", new RewardVideoAd.RewardVideoLoadListener() {
            public void onAdRequestSuccess() { events.add("request"); }
            public void onAdLoadSuccess() { events.add("loaded"); }
            public void onAdLoadFailed(int code, String message) { events.add("failed " + code); }
        });
        waitFor("loaded");
        rewardVideoAd.showAd(activity, new RewardVideoAd.RewardVideoInteractionListener() {
            public void onAdPresent() { events.add("present"); }
            public void onAdClick() { events.add("click"); }
            public void onAdDismissed() { events.add("dismissed"); }
            public void onVideoComplete() { events.add("complete"); }
            public void onReward() { events.add("reward"); }
        });
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardVideoAdActivity.class.getName(), started.getComponent().getClassName());
        // The reward screen is built from the intent showAd started, as the system would launch
        // it.
        RewardVideoAdActivity screen = Robolectric.buildActivity(RewardVideoAdActivity.class, started).setup().get();
        ViewGroup root = (ViewGroup) screen.findViewById(android.R.id.content);
        ((Button) ((ViewGroup) root.getChildAt(0)).getChildAt(1)).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("[request, loaded, present, dismissed]", events.toString());
    }

    /**
     * No loadAd call here, so "request" is never recorded; the loader's fields are set by hand to
     * reach its last download step.
     */
    @Test
    public void rewardVideoLoadSucceedsWhenTheLastScreenshotFailsAfterOneSucceeded() {
        RewardVideoLoader loader = new RewardVideoLoader();
        loader.loadListener = new RewardVideoAd.RewardVideoLoadListener() {
            public void onAdRequestSuccess() { events.add("request"); }
            public void onAdLoadSuccess() { events.add("loaded"); }
            public void onAdLoadFailed(int code, String message) { events.add("failed " + code); }
        };
        loader.adInfo = ad;
        // Asset, video and icon count as ready, so only the two screenshots are outstanding, each
        // marked not done.
        loader.assetReady = loader.videoReady = loader.iconReady = true;
        loader.screenshotDone.put("http://127.0.0.1/shot1.png", false);
        loader.screenshotDone.put("http://127.0.0.1/shot2.png", false);
        // An inner-class instance bound to this loader, so its callbacks update this loader's
        // screenshot map and flags.
        loader.downloadCallback = loader.new AssetDownloadCallback();
        loader.downloadCallback.onSuccess("http://127.0.0.1/shot1.png");
        // The last screenshot fails after the first succeeded: the load still succeeds once, with
        // no failure report.
        loader.downloadCallback.onFailure("http://127.0.0.1/shot2.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded]", events.toString());
    }

    @Test
    public void rewardVideoDestroyedWhileItsImageDownloadsReportsNothingWhenTheDownloadEnds() throws Exception {
        ad.imageList = Collections.singletonList("http://127.0.0.1/uncached" + imageNo + ".png");
        DownloadManager2 cache = DownloadManager2.getInstance();
        cache.pendingUrls.add(ad.getAssetImageUrl());   // its download already under way
        int listeners = cache.listeners.size();
        RewardVideoAd rewardVideoAd = new RewardVideoAd();
        rewardVideoAd.loadAd("tag", new RewardVideoAd.RewardVideoLoadListener() {
            public void onAdRequestSuccess() { events.add("request"); }
            public void onAdLoadSuccess() { events.add("loaded"); }
            public void onAdLoadFailed(int code, String message) { events.add("failed " + code); }
        });
        for (int i = 0; i < 300 && cache.listeners.size() == listeners; i++) {
            Thread.sleep(10);   // the ad list is handled on a pool thread
        }
        rewardVideoAd.destroy();
        cache.notifyFailure(ad.getAssetImageUrl());
        cache.pendingUrls.remove(ad.getAssetImageUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[request]", events.toString());
    }

    @Test
    public void splashShowsInContainerAndDismissesAfterFiveSeconds() throws Exception {
        FrameLayout container = container();
        SplashAd splashAd = new SplashAd();
        splashAd.loadAndShow(container, "tag", new SplashAd.SplashAdListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdLoadFailed(int code, String message) { events.add("failed " + code); }
            public void onAdShow() { events.add("show"); }
            public void onAdClick() { events.add("click"); }
            public void onAdDismissed() { events.add("dismissed"); }
            public void onAdRenderFailed() { events.add("renderFailed"); }
        });
        waitFor("show");
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());
        // Six seconds of main-looper time passes the five-second auto-dismiss, which removes the
        // splash view and reports "dismissed".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("[loaded, show, dismissed]", events.toString());
        assertEquals(0, container.getChildCount());
        // one more skip tap (the skip view's id is a hidden string, so call what the tap calls)
        splashAd.loader.renderer.dismissAd();
        assertEquals("[loaded, show, dismissed]", events.toString());
    }

    @Test
    public void splashDestroyedWhileItsImageDownloadsShowsNothingWhenTheDownloadEnds() throws Exception {
        ad.imageList = Collections.singletonList("http://127.0.0.1/uncached" + imageNo + ".png");
        DownloadManager2 cache = DownloadManager2.getInstance();
        cache.pendingUrls.add(ad.getAssetImageUrl());   // its download already under way
        SplashAd splashAd = new SplashAd();
        splashAd.loadAndShow(container(), "tag", new SplashAd.SplashAdListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdLoadFailed(int code, String message) { events.add("failed " + code); }
            public void onAdShow() { events.add("show"); }
            public void onAdClick() { events.add("click"); }
            public void onAdDismissed() { events.add("dismissed"); }
            public void onAdRenderFailed() { events.add("renderFailed"); }
        });
        // destroy comes right after loadAndShow, so the later download failure must not bring even
        // a "loaded" or "failed" report.
        splashAd.destroy();
        cache.notifyFailure(ad.getAssetImageUrl());
        cache.pendingUrls.remove(ad.getAssetImageUrl());
        assertEquals("[]", events.toString());
    }
}
