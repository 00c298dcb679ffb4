/*
 * Loads one rewarded-video ad and then shows it. loadAd sends a request through NetworkChecker,
 * and handleAdList takes the first returned ad on a background executor. loadAssets then finds
 * each asset (main image, icon, screenshots, video) in the ResourceLoader cache or asks for a
 * download. Four readiness flags record which asset groups are in place, and AssetDownloadCallback
 * updates them as downloads finish. tryCompleteLoad finishes only when all four are true: it grabs
 * a video frame, detaches the callback and reports success on the main thread. showAd needs the
 * adInfo that a load sets.
 */
package app.reward.loader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplateType;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivity;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivityNew;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import app.sdk.support.Logger2;
import app.launch.BackgroundExecutor;
import app.util.SizeResolver;
import app.device.MainHandler;
import ad.result.AdErrorInfo;
import app.util.file.FileUtils;
import app.net.http.callback.NetworkChecker;
import app.media.download.DownloadManager2;
import app.media.download.ResourceLoader;
import app.ads.json.AdJsonPayload;
import app.store.AdInfoStore;
import ad.loader.AdLoadListener;
import app.strings.StringDecoder;
import app.strings.TextDecoder;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RewardVideoLoader {

    /**
     * The ad being loaded or shown. It is set by loadAssets and read by the download callback,
     * showAd and releaseAd, and it stays null until the first ad arrives.
     */
    public BaseAdInfo adInfo;
    /**
     * Rebuilt by prepareIntent on every showAd call.
     */
    public Intent intent;
    public RewardVideoAd.RewardVideoLoadListener loadListener;
    /**
     * Cache and downloader for asset files. The constructor takes the DownloadManager2 singleton.
     */
    public ResourceLoader assetCache;
    /**
     * Derived from the ad in handleAdList. It decides whether the icon and the screenshots are
     * fetched.
     */
    public RewardTemplateType templateType;

    /**
     * One readiness flag per asset group. An asset that is absent or not required counts as ready
     * straight away.
     */
    public boolean assetReady = false;
    public boolean videoReady = false;
    public boolean iconReady = false;

    public boolean screenshotsReady = false;

    // url -> download of the screenshot has finished
    public final Map<String, Boolean> screenshotDone = new HashMap<>();
    // url -> download of the screenshot has succeeded
    public final Map<String, Boolean> screenshotSucceeded = new HashMap<>();
    /**
     * url -> cached file path of each screenshot found in the cache or downloaded. The whole map
     * is handed to the ad once the screenshots are settled.
     */
    public final Map<String, String> screenshotLocalPaths = new HashMap<>();

    /**
     * Registered with assetCache on the first download and removed when a load completes, fails or
     * is released. Null means no listener is attached.
     */
    public AssetDownloadCallback downloadCallback;

    public RewardVideoLoader() {
        this.assetCache = DownloadManager2.getInstance();
    }

    public final void notifyLoadSuccess() {
        Logger2.debug(StringDecoder.decode(new byte[]{}, 48), StringDecoder.decode(new byte[]{}, 74));
        if (loadListener != null) {
            loadListener.onAdLoadSuccess();
        }
    }

    /**
     * The flags are reset before the request so that state from a previous load cannot complete
     * this one early. The screenshot maps are cleared later in loadAssets, and only for the
     * template 6 types.
     */
    public void loadAd(String userId, RewardVideoAd.RewardVideoLoadListener listener) {
        this.loadListener = listener;
        this.assetReady = false;
        this.videoReady = false;
        this.iconReady = false;
        this.screenshotsReady = false;

        AdJsonPayload payload = new AdJsonPayload();
        payload.version = 1;
        payload.packageName = userId;
        payload.title = String.valueOf(0);
        payload.listener = new AdLoadListener() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> data) {
                handleAdList(data);
            }

            @Override
            public void onLoadFailed(AdErrorInfo error) {
                notifyLoadFailure(error);
            }
        };

        // The result comes back through the listener above: a list of ads goes to handleAdList and
        // a failure goes to notifyLoadFailure.
        NetworkChecker.getInstance().onResult(payload);
    }

    /**
     * error must be non-null, because its code and message are read for the log line. It runs on
     * the caller's thread: the executor thread from handleAdList, or the main thread from
     * postLoadError.
     */
    public final void notifyLoadFailure(AdErrorInfo error) {
        String msg = TextDecoder.decode(new byte[]{}, 170) + error.getCode() + TextDecoder.decode(new byte[]{}, 186) + error.getMessage();
        Logger2.error(StringDecoder.decode(new byte[]{}, 109), msg);
        if (loadListener != null) {
            loadListener.onAdLoadFailed(error.getCode(), error.getMessage());
        }
    }

    public final void handleAdList(List<BaseAdInfo> list) {
        // The work runs on the scheduled executor, so the cache lookups in loadAssets and the
        // frame extraction in tryCompleteLoad stay off the caller's thread.
        BackgroundExecutor.scheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Only the first ad is used. A null list, an empty list or a null first entry each
                // report ERROR_2001.
                if (list != null && list.size() > 0) {
                    BaseAdInfo ad = list.get(0);
                    if (ad == null) {
                        notifyLoadFailure(new AdErrorInfo(MimoAdError.ERROR_2001));
                        return;
                    }
                    // onAdRequestSuccess fires before any asset is fetched. onAdLoadSuccess comes
                    // later, from tryCompleteLoad.
                    if (loadListener != null) {
                        Logger2.debug(TextDecoder.decode(new byte[]{}, 46), TextDecoder.decode(new byte[]{}, 122));
                        loadListener.onAdRequestSuccess();
                    }
                    templateType = RewardTemplateType.typeOf(ad);
                    // Stores the ad by id for lookup elsewhere. showAd stores it again after
                    // setting its launch activity.
                    AdInfoStore.put(ad.getId(), ad);
                    reportDspWeight(ad);
                    loadAssets(ad);
                } else {
                    notifyLoadFailure(new AdErrorInfo(MimoAdError.ERROR_2001));
                }
            }
        });
    }


    /**
     * Each asset follows one pattern. An empty url means ready. A cached path is stored on the ad
     * and marks the asset ready. Otherwise a download starts and the flag stays false for
     * AssetDownloadCallback to set. The closing tryCompleteLoad call finishes the load when
     * everything was already cached.
     */
    public final void loadAssets(BaseAdInfo info) {
        final String imgUrl;
        final String iconUrl;
        final String videoUrl;
        String localPath;

        adInfo = info;
        imgUrl = info.getAssetImageUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            localPath = assetCache.resolvePath(imgUrl, info.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(localPath)) {
                Logger2.debugFormat(TextDecoder.decode(new byte[]{}, 200), new Object[0]);
                downloadAsset(imgUrl, info.isUseMsaDiskLruCache());
            } else {
                Logger2.debugFormat(TextDecoder.decode(new byte[]{}, 174), new Object[0]);
                info.setImgLocalPath(localPath);
                assetReady = true;
            }
        } else {
            assetReady = true;
        }

        // The icon is needed when the template size is known or when the template type asks for
        // the app icon. Otherwise iconReady is set without fetching anything.
        if (!SizeResolver.isNotKnownSize(adInfo.getTemplateType()) || templateType.isNeedDownloadAppIconResource()) {
            iconUrl = info.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                localPath = assetCache.resolvePath(iconUrl, info.isUseMsaDiskLruCache());
                if (TextUtils.isEmpty(localPath)) {
                    Logger2.debugFormat(StringDecoder.decode(new byte[]{}, 101), new Object[0]);
                    downloadAsset(iconUrl, info.isUseMsaDiskLruCache());
                } else {
                    Logger2.debugFormat(StringDecoder.decode(new byte[]{}, 131), new Object[0]);
                    info.setIconLocalPath(localPath);
                    iconReady = true;
                }
            } else {
                iconReady = true;
            }
        } else {
            iconReady = true;
        }

        // Screenshots matter only for unknown-size templates of type TEMPLATE_6 or
        // TEMPLATE_6_HORIZONTAL. Every other case is marked ready at once.
        if (!SizeResolver.isNotKnownSize(adInfo.getTemplateType())) {
            screenshotsReady = true;
        } else {
            if (templateType == RewardTemplateType.TEMPLATE_6 || templateType == RewardTemplateType.TEMPLATE_6_HORIZONTAL) {
                // Clearing drops entries left by a previous ad, so areAllScreenshotsDone waits
                // only on this ad's urls.
                screenshotDone.clear();
                screenshotSucceeded.clear();
                screenshotLocalPaths.clear();
                List<String> screenshotsUrls = info.getAppScreenshotUrls();
                // The for-each throws if getAppScreenshotUrls returns null. Empty urls are
                // skipped.
                for (String url : screenshotsUrls) {
                    if (TextUtils.isEmpty(url)) continue;

                    String path = assetCache.resolvePath(url, info.isUseMsaDiskLruCache());
                    // A cached screenshot goes only into the path map. It is not tracked in
                    // screenshotDone, so it never holds up completion.
                    if (!TextUtils.isEmpty(path)) {
                        Logger2.debugFormat(TextDecoder.decode(new byte[]{}, 149), new Object[0]);
                        screenshotLocalPaths.put(url, path);
                    } else {
                        // Both entries start false. The callback sets screenshotDone to true on
                        // either outcome and records the outcome in screenshotSucceeded.
                        screenshotSucceeded.put(url, false);
                        screenshotDone.put(url, false);

                        Logger2.debugFormat(TextDecoder.decode(new byte[]{}, 200), new Object[0]);
                        downloadAsset(url, info.isUseMsaDiskLruCache());
                    }
                }

                // This is true here only when no screenshot needed a download, including an empty
                // url list. Example: three urls with two cached leave one false entry, so the load
                // waits for that download.
                if (areAllScreenshotsDone()) {
                    info.setAppScreenshotsLocalPath(screenshotLocalPaths);
                    screenshotsReady = true;
                }
            } else {
                screenshotsReady = true;
            }
        }
        if (info.isVideoAd()) {
            videoUrl = info.getVideoUrl();
            localPath = assetCache.resolvePath(videoUrl, info.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(localPath)) {
                Logger2.debugFormat(StringDecoder.decode(new byte[]{}, 188), new Object[0]);
                downloadAsset(videoUrl, info.isUseMsaDiskLruCache());
            } else {
                Logger2.debugFormat(TextDecoder.decode(new byte[]{}, 66), new Object[0]);
                info.setVideoLocalPath(localPath);
                videoReady = true;
            }
        } else {
            videoReady = true;
        }

        tryCompleteLoad();

    }


    /**
     * The callback is created and registered once per load, and later downloads reuse it.
     */
    public final void downloadAsset(String url, boolean useMsaDiskLruCache) {
        if (downloadCallback == null) {
            downloadCallback = new AssetDownloadCallback();
            assetCache.addListener(downloadCallback);
        }
        assetCache.requestDownload(url, useMsaDiskLruCache);
    }

    /**
     * Called at the end of loadAssets and after every successful download. Only the call that
     * finds all four flags true finishes the load. Clearing downloadCallback makes a later
     * download register a fresh listener.
     */
    public final void tryCompleteLoad() {
        if (assetReady && videoReady && iconReady && screenshotsReady) {
            Bitmap videoFrameBitmap = extractVideoFrame();
            // The frame, which may be null, is stored under the ad id in RewardAdRegistry.
            RewardAdRegistry.getInstance().putBitmap(adInfo.getId(), videoFrameBitmap);
            assetCache.removeListener(downloadCallback);
            downloadCallback = null;
            postNotifyLoadSuccess();
        }
    }

    // Takes the frame at the end of the cached video.
    public final Bitmap extractVideoFrame() {
        // Stays null when the local video path is not valid, for example for a non-video ad, or
        // when retrieval throws.
        Bitmap bitmap = null;

        String videoPath = adInfo.getVideoLocalPath();
        if (!FileUtils.isValidPath(videoPath)) {
            return bitmap;
        }

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            long duration = 0L;
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing or non-numeric duration leaves 0, so a frame from the start of the video
            // is taken.
            try {
                duration = Long.parseLong(durationStr);
            } catch (Exception ignore) {}
            // The duration metadata is in milliseconds, but getFrameAtTime takes microseconds. For
            // example, 15000 ms becomes 15,000,000 µs, and OPTION_CLOSEST_SYNC picks the sync
            // frame nearest that time.
            long timeUs = duration * 1000L;
            bitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            Logger2.debug(StringDecoder.decode(new byte[]{}, 195),
                    StringDecoder.decode(new byte[]{}, 215));
            retriever.release();
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    /**
     * Moves the success report to the main thread, because tryCompleteLoad runs on executor or
     * download threads.
     */
    public final void postNotifyLoadSuccess() {
        MainHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadSuccess();
            }
        });
    }

    /**
     * With a null ad or a null activity, it logs both null checks and returns without starting
     * anything. Exceptions from the later steps are logged, not thrown.
     */
    public void showAd(Activity activity, RewardVideoAd.RewardVideoInteractionListener listener) {
        try {
            if (adInfo == null || activity == null) {
                Logger2.error(TextDecoder.decode(new byte[]{}, 28),
                        StringDecoder.decode(new byte[]{}, 176) +
                                (adInfo == null) + TextDecoder.decode(new byte[]{}, 65) + (activity == null));
                return;
            }

            Logger2.debug(StringDecoder.decode(new byte[]{}, 107), TextDecoder.decode(new byte[]{}, 240));
            adInfo.setLaunchActivity(activity);
            AdInfoStore.put(adInfo.getId(), adInfo);
            prepareIntent(activity);
            // The interaction listener is kept per ad id in the registry and replaced only when a
            // different one is passed. The intent itself carries only the ad id.
            if (RewardAdRegistry.getInstance().getListener(adInfo.getId()) != listener) {
                RewardAdRegistry.getInstance().setListener(adInfo.getId(), listener);
            }
            activity.startActivity(intent);
        } catch (Exception exception) {
            Logger2.errorTrace(StringDecoder.decode(new byte[]{}, 84), StringDecoder.decode(new byte[]{}, 187), exception);
        }
    }


    public final void prepareIntent(Activity activity) {
        // Unknown-size templates open RewardVideoAdActivityNew, and all others open
        // RewardVideoAdActivity.
        intent = (SizeResolver.isNotKnownSize(adInfo.getTemplateType())) ? new Intent(activity, RewardVideoAdActivityNew.class) : new Intent(activity, RewardVideoAdActivity.class);
        intent.putExtra(TextDecoder.decode(new byte[]{}, 136), adInfo.getId());
    }


    /**
     * Drops the registry entry for the current ad and detaches the download listener, so late
     * download results no longer change this loader. adInfo itself stays set.
     */
    public void releaseAd() {
        if (adInfo != null) {
            RewardAdRegistry.getInstance().release(adInfo.getId());
        }
        assetCache.removeListener(downloadCallback);
        downloadCallback = null;
    }

    /**
     * Receives the result of every url that assetCache reports while this listener is registered.
     * A url that matches none of the ad's assets changes no flags.
     */
    public class AssetDownloadCallback implements ResourceLoader.Listener {
        @Override
        public void onFailure(String url) {
            String msg = StringDecoder.decode(new byte[]{}, 71) + url;
            Logger2.error(TextDecoder.decode(new byte[]{}, 100), msg);

            // A failed image, icon or video leaves its flag false, so the load cannot complete,
            // and the block below reports the error. A failed screenshot counts as done, and
            // screenshotsReady becomes true only if at least one screenshot succeeded.
            if (adInfo != null) {
                if (TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                    assetReady = false;
                } else if (TextUtils.equals(url, adInfo.getIconUrl())) {
                    iconReady = false;
                } else if (TextUtils.equals(url, adInfo.getVideoUrl())) {
                    videoReady = false;
                } else if (screenshotDone.containsKey(url)) {
                    screenshotDone.put(url, true);
                    screenshotSucceeded.put(url, false);
                    if (areAllScreenshotsDone()) {
                        screenshotsReady = hasScreenshotSuccess();
                    }

                    // If the failed screenshot was the last one outstanding and another one
                    // succeeded, the load can still complete with a partial path map.
                    if (screenshotsReady) {
                        adInfo.setAppScreenshotsLocalPath(screenshotLocalPaths);
                        tryCompleteLoad();
                    }
                }
            }

            // Example: two screenshots both fail. After the second failure all are done, none
            // succeeded and screenshotsReady is false, so ERROR_3000 is posted. The listener then
            // detaches and clears downloadCallback, so further results no longer reach this load.
            if (adInfo != null) {
                if (TextUtils.equals(url, adInfo.getAssetImageUrl())
                        || TextUtils.equals(url, adInfo.getVideoUrl())
                        || TextUtils.equals(url, adInfo.getIconUrl())
                        || (areAllScreenshotsDone() && !screenshotsReady)) {

                    postLoadError(new AdErrorInfo(MimoAdError.ERROR_3000));
                    assetCache.removeListener(this);
                    downloadCallback = null;
                }
            }
        }

        @Override
        public void onSuccess(String url) {
            Logger2.debugFormat(TextDecoder.decode(new byte[]{}, 157),
                    new Object[0]);

            if (adInfo != null) {
                if (TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                    assetReady = true;
                    // The local path is resolved again from the cache now that the file is there.
                    adInfo.setImgLocalPath(assetCache.resolvePath(url, adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(url, adInfo.getIconUrl())) {
                    iconReady = true;
                    adInfo.setIconLocalPath(assetCache.resolvePath(url, adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(url, adInfo.getVideoUrl())) {
                    videoReady = true;
                    adInfo.setVideoLocalPath(assetCache.resolvePath(url, adInfo.isUseMsaDiskLruCache()));
                } else if (screenshotDone.containsKey(url)) {
                    screenshotDone.put(url, true);
                    screenshotSucceeded.put(url, true);
                    screenshotLocalPaths.put(url, assetCache.resolvePath(url, adInfo.isUseMsaDiskLruCache()));

                    // Failures are already marked done, so one success among them is enough to
                    // make the screenshots ready here.
                    if (areAllScreenshotsDone()) {
                        screenshotsReady = true;
                        adInfo.setAppScreenshotsLocalPath(screenshotLocalPaths);
                    }
                }
            }

            // Runs after every success, including urls that match no asset. The flag check inside
            // decides whether anything happens.
            tryCompleteLoad();
        }
    }

    /**
     * Moves the failure report to the main thread, because download callbacks arrive on whatever
     * thread the cache uses.
     */
    public final void postLoadError(final AdErrorInfo error) {
        MainHandler.runOnMainThread(new Runnable() {
            public void run() {
                notifyLoadFailure(error);
            }
        });
    }


    // True when nothing is tracked or at least one screenshot was downloaded.
    public final boolean hasScreenshotSuccess() {
        if (screenshotSucceeded.isEmpty()) return true;

        for (Map.Entry<String, Boolean> entry : screenshotSucceeded.entrySet()) {
            Boolean succeeded = entry.getValue();
            // A null value counts as not succeeded.
            if (succeeded != null && succeeded) {
                return true;
            }
        }
        return false;
    }

    public final boolean areAllScreenshotsDone() {
        // An empty map counts as done, so an ad with no screenshot downloads does not wait.
        if (screenshotDone.isEmpty()) {
            return true;
        }
        for (Map.Entry<String, Boolean> entry : screenshotDone.entrySet()) {
            Boolean done = entry.getValue();
            // A null value counts as done. Only an explicit false means a download is still
            // outstanding.
            if (done != null && !done) {
                return false;
            }
        }
        return true;
    }

    // Hands the DSP weights to the load listener via reflection when it is of the expected kind.
    public final void reportDspWeight(BaseAdInfo adInfo) {
        if (adInfo.getDspWeight() == null) {
            Logger2.debug(TextDecoder.decode(new byte[]{}, 82), TextDecoder.decode(new byte[]{}, 17));
            return;
        }
        try {
            // loadListener must be set here. If it is null, the resulting exception is caught and
            // logged as a warning. The method is called only when the listener's class name
            // contains the decoded text.
            String listenerClass = loadListener.getClass().toString();
            if (!listenerClass.contains(TextDecoder.decode(new byte[]{}, 74))) {
                return;
            }
            Class<?> cl = Class.forName(StringDecoder.decode(new byte[]{}, 83));
            // The method is looked up by name on the class loaded above, taking one JSONArray
            // parameter, and is invoked on loadListener with the ad's DSP weights.
            Method method = cl.getMethod(TextDecoder.decode(new byte[]{}, 55), JSONArray.class);
            method.setAccessible(true);
            method.invoke(loadListener, adInfo.getDspWeight());
        } catch (Exception e) {
            Logger2.warnTrace(TextDecoder.decode(new byte[]{}, 17),
                    TextDecoder.decode(new byte[]{}, 90),
                    e);
        }
    }
}
