/*
 * Loads a single interstitial ad and readies it for display. loadAd resets the readiness state and
 * sends a request payload. The response is handled on a background executor: it takes the first
 * ad, reports request success and DSP weights, then gathers the image, video and icon through
 * prepareAd for ads SizeResolver flags, or through cacheAdAssets otherwise. Assets already in the
 * resource cache set their ready flags at once, and missing ones are downloaded, with
 * AssetCallback setting the flags as downloads finish. tryCompleteLoad fires once all three flags
 * are true, and showAd then picks one of the two UI controllers.
 */
package app.ad.interstitial.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialTemplateType;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialUIController;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialUIControllerNew;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import ad.loader.AdLoadListener;
import ad.result.AdErrorInfo;
import app.ads.json.AdJsonPayload;
import app.media.download.DownloadManager2;
import app.media.download.ResourceLoader;
import app.net.http.callback.NetworkChecker;
import app.util.AdTemplateUtils;
import sdk.ads.core.impl.base.util.analytics.AnalyticsReporter;
import app.util.BitmapBlur;
import app.sdk.support.Logger2;
import app.util.SizeResolver;
import app.launch.BackgroundExecutor;
import app.device.MainHandler;
import app.util.file.FileUtils;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class InterstitialAdLoader {
    /**
     * Shared download manager instance. It resolves cached local paths and reports download
     * results to registered listeners.
     */
    public final ResourceLoader resourceCache;
    /**
     * Assigned only in prepareAd and read by extractVideoFrame, so it keeps its earlier value when
     * cacheAdAssets handles the ad.
     */
    public InterstitialTemplateType templateType;
    /**
     * Filled by tryCompleteLoad just before success is posted, and passed to the new UI controller
     * in showAd.
     */
    public Bitmap videoFrame;
    public final InterstitialUIController uiController;
    public final InterstitialUIControllerNew uiControllerNew;
    /**
     * At most one listener is registered per load. loadResource creates it lazily, and it is set
     * back to null whenever it is detached so the next download registers a fresh one.
     */
    public AssetCallback assetCallback;
    /**
     * The ad being loaded or shown. AssetCallback writes the video and icon paths here, not to its
     * own adInfo, so both must refer to the same ad.
     */
    public BaseAdInfo currentAdInfo;
    /**
     * The load completes only when all three flags are true. Assets an ad does not need are marked
     * true up front so they never block completion.
     */
    public boolean imageReady;
    public boolean videoReady;
    public boolean iconReady;
    public InterstitialAd.InterstitialAdLoadListener adLoadListener;

    /**
     * Both UI controllers are created once here and reused for every ad this loader shows.
     */
    public InterstitialAdLoader() {
        this.imageReady = false;
        this.videoReady = false;
        this.iconReady = false;
        this.resourceCache = DownloadManager2.getInstance();
        this.uiController = new InterstitialUIController();
        this.uiControllerNew = new InterstitialUIControllerNew();
    }

    /**
     * Bound to the ad that was current when the first download of a load started. Results for any
     * URL outside that ad's image, video or icon are ignored.
     */
    public class AssetCallback implements ResourceLoader.Listener {
        public BaseAdInfo adInfo;

        public AssetCallback(final BaseAdInfo adInfo) {
            this.adInfo = adInfo;
        }

        @Override
        public void onFailure(final String resourceUrl) {
            // The failed URL is appended to the log message so the failing asset can be
            // identified.
            String s = StringDecoder2.decode(new byte[]{}, 134)
                    +
                    resourceUrl;
            Logger2.error(StringDecoder.decode(new byte[]{}, 219), s);
            // Only a failure for one of this ad's three URLs aborts the load, and a failure for an
            // unrelated URL is just logged.
            if (this.adInfo != null && (TextUtils.equals(resourceUrl, this.adInfo.getAssetImageUrl())
                    || TextUtils.equals(resourceUrl, this.adInfo.getVideoUrl()) || TextUtils.equals(resourceUrl, this.adInfo.getIconUrl()))) {
                // The error is posted to the main thread, and the listener is then detached so
                // that later downloads for this load cannot set flags or report success.
                InterstitialAdLoader.this.postAdError(new AdErrorInfo(MimoAdError.ERROR_3000));
                InterstitialAdLoader.this.resourceCache.removeListener(this);
                InterstitialAdLoader.this.assetCallback = null;
            }
        }

        @Override
        public void onSuccess(final String resourceUrl) {
            // URLs are matched in the order image, video, icon, and the first match wins. Each
            // path is resolved now because the resource has just landed in the cache.
            Logger2.debugJoined(StringDecoder2.decode(new byte[]{}, 198),
                    new Object[0]);
            if (this.adInfo != null) {
                if (TextUtils.equals(resourceUrl, this.adInfo.getAssetImageUrl())) {
                    InterstitialAdLoader.this.imageReady = true;
                    this.adInfo.setImgLocalPath(InterstitialAdLoader.this.resourceCache.resolvePath(resourceUrl, this.adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(resourceUrl, this.adInfo.getVideoUrl())) {
                    InterstitialAdLoader.this.videoReady = true;
                    InterstitialAdLoader.this.currentAdInfo.setVideoLocalPath(InterstitialAdLoader.this.resourceCache.resolvePath(resourceUrl, this.adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(resourceUrl, InterstitialAdLoader.this.currentAdInfo.getIconUrl())) {
                    InterstitialAdLoader.this.iconReady = true;
                    InterstitialAdLoader.this.currentAdInfo.setIconLocalPath(InterstitialAdLoader.this.resourceCache.resolvePath(resourceUrl, this.adInfo.isUseMsaDiskLruCache()));
                }
            }
            // Runs even when the URL matched nothing. In that case the flags are unchanged, so a
            // load cannot complete on an unrelated download.
            InterstitialAdLoader.this.tryCompleteLoad();
        }
    }

    /**
     * Called after the cache checks and again after each download. Example: a video ad whose icon
     * is cached while its image and video download has flags false, false, true, and stays
     * incomplete until both downloads succeed. The frame is extracted before success is posted, so
     * showAd can use it.
     */
    public final void tryCompleteLoad() {
        if (this.imageReady && this.videoReady && this.iconReady) {
            this.videoFrame = this.extractVideoFrame();
            this.notifyAdLoaded();
            this.resourceCache.removeListener(this.assetCallback);
            this.assetCallback = null;
        }
    }

    /**
     * Calls the older controller's e() and detaches any pending asset listener, so downloads
     * finishing later no longer touch this loader's flags.
     */
    public void releaseUiController() {
        this.uiController.e();
        this.resourceCache.removeListener(this.assetCallback);
        this.assetCallback = null;
    }

    /**
     * Runs on the caller's thread. With no listener set, the error is dropped.
     */
    public final void deliverLoadFailure(final AdErrorInfo error) {
        if (this.adLoadListener != null) {
            this.adLoadListener.onAdLoadFailed(error.getCode(), error.getMessage());
        }
    }

    /**
     * Cache lookups and path resolution run on the scheduled executor, off the caller's thread.
     * Only the first ad is used, and an empty or null list, or a null first entry, fails with
     * ERROR_2001.
     */
    public final void handleAdResponse(final List<BaseAdInfo> adInfos) {
        BackgroundExecutor.scheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (adInfos != null && adInfos.size() > 0) {
                    final BaseAdInfo ad = adInfos.get(0);
                    if (ad != null) {
                        InterstitialAdLoader.this.notifyRequestSuccess();
                        InterstitialAdLoader.this.reportDspWeight(ad);
                        if (SizeResolver.isUnknownType(ad.getTemplateType())) {
                            InterstitialAdLoader.this.prepareAd(ad);
                        } else {
                            InterstitialAdLoader.this.cacheAdAssets(ad);
                        }
                    } else {
                        InterstitialAdLoader.this.deliverLoadFailure(new AdErrorInfo(MimoAdError.ERROR_2001));
                    }
                } else {
                    InterstitialAdLoader.this.deliverLoadFailure(new AdErrorInfo(MimoAdError.ERROR_2001));
                }
            }
        });
    }

    public final void cacheAdAssets(final BaseAdInfo adInfo) {
        // Must be set before any loadResource call, because the callback is bound to
        // currentAdInfo.
        this.currentAdInfo = adInfo;
        final String imageUrl = adInfo.getAssetImageUrl();
        final String path = this.resourceCache.resolvePath(imageUrl, adInfo.isUseMsaDiskLruCache());
        if (!TextUtils.isEmpty(path)) {
            Logger2.debugJoined(StringDecoder2.decode(new byte[]{},
                    237), new Object[0]);
            adInfo.setImgLocalPath(path);
            this.imageReady = true;
        } else {
            Logger2.debugJoined(StringDecoder2.decode(new byte[]{},
                    31), new Object[0]);
            this.loadResource(imageUrl, adInfo.isUseMsaDiskLruCache());
        }
        // Video and icon are only gathered for video ads. For any other ad both flags are set true
        // so only the image gates completion.
        if (adInfo.isVideoAd()) {
            final String videoUrl = adInfo.getVideoUrl();
            final String videoPath = this.resourceCache.resolvePath(videoUrl, adInfo.isUseMsaDiskLruCache());
            if (!TextUtils.isEmpty(videoPath)) {
                Logger2.debugJoined(StringDecoder2.decode(new byte[]{},
                        177), new Object[0]);
                adInfo.setVideoLocalPath(videoPath);
                this.videoReady = true;
            } else {
                Logger2.debugJoined(StringDecoder.decode(new byte[]{},
                        213), new Object[0]);
                this.loadResource(videoUrl, adInfo.isUseMsaDiskLruCache());
            }
            final String iconUrl = adInfo.getIconUrl();
            // An empty icon URL counts as ready, so the load does not wait for an icon that will
            // never be downloaded.
            if (!TextUtils.isEmpty(iconUrl)) {
                final String iconPath = this.resourceCache.resolvePath(iconUrl, adInfo.isUseMsaDiskLruCache());
                if (TextUtils.isEmpty(iconPath)) {
                    Logger2.debugJoined(StringDecoder.decode(new byte[]{},
                            27), new Object[0]);
                    this.loadResource(iconUrl, adInfo.isUseMsaDiskLruCache());
                } else {
                    Logger2.debugJoined(StringDecoder2.decode(new byte[]{},
                            162), new Object[0]);
                    adInfo.setIconLocalPath(iconPath);
                    this.iconReady = true;
                }
            } else {
                this.iconReady = true;
            }
        } else {
            this.iconReady = true;
            this.videoReady = true;
        }
        // Covers the case where every asset was already cached and no download event will arrive.
        this.tryCompleteLoad();
    }

    /**
     * Every URL in one load shares the single callback registered here. Completion is reported
     * later through that listener, not by this call.
     */
    public final void loadResource(final String url, final boolean useMsaDiskLruCache) {
        if (this.assetCallback == null) {
            this.assetCallback = new AssetCallback(this.currentAdInfo);
            this.resourceCache.addListener(this.assetCallback);
        }
        this.resourceCache.requestDownload(url, useMsaDiskLruCache);
    }

    // Hands the DSP weights to the listener via reflection, only for matching listener classes.
    public final void reportDspWeight(final BaseAdInfo adInfo) {
        // An ad without DSP weights skips reporting entirely and only logs.
        if (adInfo.getDspWeight() == null) {
            Logger2.debug(StringDecoder2.decode(new byte[]{},
                    62), StringDecoder2.decode(new byte[]{},
                    111));
            return;
        }
        try {
            // Only listeners whose class string contains one of two names are targeted. A method
            // taking a JSONArray is looked up on a named class and invoked on the listener. Any
            // exception, including a null listener, is logged and swallowed, so the load
            // continues.
            if (this.adLoadListener.getClass().toString().contains(StringDecoder.decode(new byte[]{},
                    167)) || this.adLoadListener.getClass().toString().contains(StringDecoder.decode(new byte[]{},
                    150))) {
                Method method = Class.forName(StringDecoder.decode(new byte[]{},
                        121)).getMethod(StringDecoder2.decode(new byte[]{},
                        194),
                        JSONArray.class);
                method.setAccessible(true);
                method.invoke(this.adLoadListener, adInfo.getDspWeight());
            }
        } catch (final Exception e) {
            Logger2.debugTrace(StringDecoder2.decode(new byte[]{},
                    32), StringDecoder.decode(new byte[]{},
                    186), e);
        }
    }

    /**
     * Delivers a failure on the main thread; AssetCallback uses this because download results may
     * arrive on other threads.
     */
    public final void postAdError(final AdErrorInfo error) {
        MainHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAdLoader.this.deliverLoadFailure(error);
            }
        });
    }

    /**
     * Posts success to the main thread, then records an analytics event for the ad stamped with
     * the current time.
     */
    public final void notifyAdLoaded() {
        MainHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAdLoader.this.adLoadListener.onAdLoadSuccess();
                if (InterstitialAdLoader.this.currentAdInfo != null) {
                    AnalyticsReporter.reportAdEvent(InterstitialAdLoader.this.currentAdInfo.getUpId(), InterstitialAdLoader.this.currentAdInfo, StringDecoder2.decode(new byte[]{}, 100), null, System.currentTimeMillis(), null);
                }
            }
        });
    }

    public void loadAd(final String packageName, final InterstitialAd.InterstitialAdLoadListener adLoadListener) {
        // Flags and the old listener are reset before the new request, so stale state from a
        // previous ad cannot complete this load early.
        this.imageReady = false;
        this.videoReady = false;
        this.iconReady = false;
        if (this.assetCallback != null) {
            this.resourceCache.removeListener(this.assetCallback);
            this.assetCallback = null;
        }
        this.adLoadListener = adLoadListener;
        final AdJsonPayload payload = new AdJsonPayload();
        // The request asks for version 1 with the title set to the string "0".
        payload.version = 1;
        payload.packageName = packageName;
        payload.title = String.valueOf(0);
        // A successful response is routed through handleAdResponse, and a failure goes straight to
        // the listener on whatever thread reports it.
        payload.listener = new AdLoadListener() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> ads) {
                InterstitialAdLoader.this.handleAdResponse(ads);
            }

            @Override
            public void onLoadFailed(AdErrorInfo error) {
                InterstitialAdLoader.this.deliverLoadFailure(error);
            }
        };
        NetworkChecker.getInstance().onResult(payload);
    }

    /**
     * Follows cacheAdAssets, but resolves the template type first. The icon is fetched only when
     * the template needs it, and the video depends only on whether the ad is a video ad.
     */
    public final void prepareAd(final BaseAdInfo adInfo) {
        this.currentAdInfo = adInfo;
        this.templateType = InterstitialTemplateType.typeOf(adInfo);
        final String imageUrl = adInfo.getAssetImageUrl();
        final String assetPath = this.resourceCache.resolvePath(imageUrl, adInfo.isUseMsaDiskLruCache());
        if (!TextUtils.isEmpty(assetPath)) {
            Logger2.debugJoined(StringDecoder.decode(new byte[]{},
                    195), new Object[0]);
            adInfo.setImgLocalPath(assetPath);
            this.imageReady = true;
        } else {
            Logger2.debugJoined(StringDecoder2.decode(new byte[]{},
                    208), new Object[0]);
            this.loadResource(imageUrl, adInfo.isUseMsaDiskLruCache());
        }
        // Templates that do not need an app icon mark it ready at once.
        if (this.templateType.isNeedDownloadAppIconResource()) {
            final String iconUrl = adInfo.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                final String iconPath = this.resourceCache.resolvePath(iconUrl, adInfo.isUseMsaDiskLruCache());
                if (TextUtils.isEmpty(iconPath)) {
                    Logger2.debugJoined(StringDecoder.decode(new byte[]{},
                            207), new Object[0]);
                    this.loadResource(iconUrl, adInfo.isUseMsaDiskLruCache());
                } else {
                    Logger2.debugJoined(StringDecoder.decode(new byte[]{},
                            137), new Object[0]);
                    adInfo.setIconLocalPath(iconPath);
                    this.iconReady = true;
                }
            } else {
                this.iconReady = true;
            }
        } else {
            this.iconReady = true;
        }
        if (adInfo.isVideoAd()) {
            final String videoUrl = adInfo.getVideoUrl();
            final String videoPath = this.resourceCache.resolvePath(videoUrl, adInfo.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(videoPath)) {
                Logger2.debugJoined(StringDecoder2.decode(new byte[]{},
                        125), new Object[0]);
                this.loadResource(videoUrl, adInfo.isUseMsaDiskLruCache());
            } else {
                Logger2.debugJoined(StringDecoder.decode(new byte[]{},
                        82), new Object[0]);
                adInfo.setVideoLocalPath(videoPath);
                this.videoReady = true;
            }
        } else {
            this.videoReady = true;
        }
        this.tryCompleteLoad();
    }

    /**
     * Runs on the executor thread, not the main thread.
     */
    public final void notifyRequestSuccess() {
        Logger2.debug(StringDecoder.decode(new byte[]{},
                122), StringDecoder2.decode(new byte[]{},
                57));
        if (this.adLoadListener != null) {
            this.adLoadListener.onAdRequestSuccess();
        }
    }

    public void showAd(final Activity activity, final InterstitialAd.InterstitialAdInteractionListener interactionListener) {
        // The new controller is used only when an activity and an ad are present and SizeResolver
        // flags the ad's type. Every other case, including a null activity or ad, goes to the
        // older controller.
        if (activity == null || this.currentAdInfo == null || !SizeResolver.isUnknownType(this.currentAdInfo.getTemplateType())) {
            this.uiController.a(activity, this.currentAdInfo, interactionListener);
        } else {
            // The frame is handed over before the ad, so the new controller has it when it starts
            // showing.
            this.uiControllerNew.a(this.videoFrame);
            this.uiControllerNew.a(activity, this.currentAdInfo, interactionListener);
        }
    }

    // GH templates get a blurred first frame; other eligible templates get the last frame.
    public final Bitmap extractVideoFrame() {
        Bitmap bitmap = null;
        // Frames are taken only for the two GH template types or for ads AdTemplateUtils treats as
        // CD templates; all other ads get null. A missing video file also yields null.
        if ((this.templateType == InterstitialTemplateType.TEMPLATE_GH || this.templateType == InterstitialTemplateType.TEMPLATE_DEFAULT_GH) || AdTemplateUtils.isCdTemplate(this.currentAdInfo)) {
            final String localPath = this.currentAdInfo.getVideoLocalPath();
            if (!FileUtils.isFileAvailable(localPath)) {
                return null;
            }
            try {
                final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(localPath);
                if (this.templateType == InterstitialTemplateType.TEMPLATE_GH || this.templateType == InterstitialTemplateType.TEMPLATE_DEFAULT_GH) {
                    bitmap = BitmapBlur.blur(retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
                    Logger2.debug(StringDecoder.decode(new byte[]{},
                            52), StringDecoder2.decode(new byte[]{},
                            104));
                } else {
                    // Duration is in milliseconds and getFrameAtTime takes microseconds. A 15000
                    // ms video asks for the sync frame near 15,000,000 µs. If parsing fails the
                    // duration stays 0, which gives the first frame.
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long d = 0L;
                    try {
                        d = Long.parseLong(duration);
                    } catch (Exception ex) {
                    }
                    bitmap = retriever.getFrameAtTime(d * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    Logger2.debug(StringDecoder2.decode(new byte[]{},
                            164), StringDecoder2.decode(new byte[]{},
                            205));
                }
                retriever.release();
            } catch (Exception ex2) {
            }
            return bitmap;
        }
        return null;
    }
}
