/*
 * Loads one feed ad for a slot and makes sure its image and, for video ads, its video are on local
 * disk before telling the caller the resources are ready. loadAd sends a request whose listener
 * keeps only the first returned ad; onAdInfoLoaded stores it, reports request success and hands it
 * to cacheMedia. The imageCached and videoCached flags are shared by cacheMedia and the
 * MediaCacheCallback, and completeIfReady fires the cached callback once both are true. Rendering,
 * muting and release go through the FeedAdRenderer and need adInfo to be set first.
 */
package ad.feed.render;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.FeedAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import app.sdk.support.Logger2;
import app.device.MainHandler;
import app.media.download.DownloadManager2;
import app.media.download.ResourceLoader;
import ad.result.AdErrorInfo;
import ad.loader.AdLoadListener;
import app.ads.json.AdJsonPayload;
import app.net.http.callback.NetworkChecker;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.List;

public class FeedAdLoader {
    public FeedAd.FeedLoadListener loadListener;
    public ResourceLoader cacheManager;
    /**
     * Both flags start false and are reset by every loadAd, so a new load cannot inherit the
     * previous ad's readiness.
     */
    public boolean imageCached = false;
    public boolean videoCached = false;
    public BaseAdInfo adInfo;
    public FeedAdRenderer renderer;
    /**
     * Created only when a download is actually needed, and shared by the image and the video
     * download.
     */
    public MediaCacheCallback cacheCallback;

    public FeedAdLoader() {
        cacheManager = DownloadManager2.getInstance();
        renderer = new FeedAdRenderer();
    }

    /**
     * The listener is stored before the request is sent, so the failure and success paths below
     * can reach it.
     */
    public void loadAd(String slotId, FeedAd.FeedLoadListener listener) {
        Logger2.debugExpr(StringDecoder.decode(new byte[]{}, 185));
        this.loadListener = listener;
        imageCached = false;
        videoCached = false;
        AdJsonPayload params = new AdJsonPayload();
        params.version = 1;
        params.packageName = slotId;
        params.title = String.valueOf(0);
        params.listener = new AdLoadListener() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> list) {
                // Only the first ad is used. An empty or null list, or a null first entry, is
                // reported as ERROR_2001.
                if (list != null && list.size() > 0) {
                    BaseAdInfo info = list.get(0);
                    if (info == null) {
                        notifyLoadFailed(new AdErrorInfo(MimoAdError.ERROR_2001));
                        return;
                    }
                    Logger2.debug(StringDecoder.decode(new byte[]{}, 206), StringDecoder.decode(new byte[]{}, 78));
                    onAdInfoLoaded(info);
                } else {
                    notifyLoadFailed(new AdErrorInfo(MimoAdError.ERROR_2001));
                }
            }

            @Override
            public void onLoadFailed(AdErrorInfo errorInfo) {
                Logger2.error(StringDecoder2.decode(new byte[]{}, 148), StringDecoder.decode(new byte[]{}, 108) + errorInfo.getCode());
                notifyLoadFailed(errorInfo);
            }
        };
        NetworkChecker.getInstance().onResult(params);
    }

    public final void onAdInfoLoaded(final BaseAdInfo info) {
        adInfo = info;
        // Request success is reported before any caching starts, so the caller hears about it even
        // if a later download fails.
        notifyAdRequestSuccess();
        cacheMedia(info);
    }

    // Uses already cached media where present, otherwise starts downloading it.
    public final void cacheMedia(final BaseAdInfo info) {
        String imgUrl = info.getAssetImageUrl();
        // An ad without an image URL needs no download, so its image counts as cached at once.
        if (!TextUtils.isEmpty(imgUrl)) {
            String path = cacheManager.resolvePath(imgUrl, info.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(path)) {
                Logger2.debugExpr(StringDecoder2.decode(new byte[]{}, 39));
                requestMediaCache(imgUrl, info.isUseMsaDiskLruCache());
            } else {
                Logger2.debugExpr(StringDecoder2.decode(new byte[]{}, 105));
                info.setImgLocalPath(path);
                imageCached = true;
            }
        } else {
            imageCached = true;
        }
        if (info.isVideoAd()) {
            String videoUrl = info.getVideoUrl();
            // The video URL is not checked for emptiness; only ads marked as video reach this
            // lookup, and non-video ads count as having their video cached.
            String videoPath = cacheManager.resolvePath(videoUrl, info.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(videoPath)) {
                Logger2.debugExpr(StringDecoder2.decode(new byte[]{}, 227));
                requestMediaCache(videoUrl, info.isUseMsaDiskLruCache());
            } else {
                Logger2.debugExpr(StringDecoder2.decode(new byte[]{}, 131));
                info.setVideoLocalPath(videoPath);
                videoCached = true;
            }
        } else {
            videoCached = true;
        }
        // When both files were already on disk, this completes straight away and no listener is
        // ever registered.
        completeIfReady();
    }

    public final void requestMediaCache(String url, boolean isUseMsaDiskCache) {
        // Registering only once keeps a second download for the same ad from adding a duplicate
        // listener.
        if (cacheCallback == null) {
            cacheCallback = new MediaCacheCallback();
            cacheManager.addListener(cacheCallback);
        }
        cacheManager.requestDownload(url, isUseMsaDiskCache);
    }

    // Reports the cached resources once both image and video are available.
    public final void completeIfReady() {
        // For a video ad with a cached image but a missing video, this stays false until the
        // callback marks the video, and only then notifies the caller.
        if (imageCached && videoCached) {
            postResourceCached();
            // Detaching here stops later downloads for other ads from changing this loader's
            // flags.
            cacheManager.removeListener(cacheCallback);
            cacheCallback = null;
        }
    }

    public View getAdView() {
        if (renderer != null) {
            // The renderer is built in the constructor, so null is returned only if it was cleared
            // elsewhere; adInfo is null until a load succeeds.
            return renderer.createView(adInfo);
        }
        return null;
    }

    public void renderAd(Activity activity, ViewGroup container, FeedAd.FeedInteractionListener listener) {
        renderer.render(activity, container, adInfo, listener);
    }

    public void setVideoMuted(boolean muted) {
        renderer.setVideoMuted(muted);
    }

    public void release() {
        if (renderer != null) {
            renderer.release();
        }
        // Detaching the download listener keeps a download that finishes after release from
        // calling back into this loader.
        cacheManager.removeListener(cacheCallback);
        cacheCallback = null;
    }

    public final void notifyAdRequestSuccess() {
        if (loadListener != null) {
            loadListener.onAdRequestSuccess();
        }
    }

    /**
     * Download failures arrive through this posting path so the caller's callback runs on the main
     * thread.
     */
    public final void postLoadFailed(final AdErrorInfo errorInfo) {
        MainHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(errorInfo);
            }
        });
    }

    public final void notifyLoadFailed(AdErrorInfo errorInfo) {
        if (loadListener != null) {
            loadListener.onAdLoadFailed(errorInfo.getCode(), errorInfo.getMessage());
        }
    }

    public final void postResourceCached() {
        MainHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyResourceCached();
            }
        });
    }

    public final void notifyResourceCached() {
        if (loadListener != null) {
            loadListener.onAdResourceCached();
        }
    }

    // Receives download results for the current ad's image and video.
    public class MediaCacheCallback implements ResourceLoader.Listener {

        @Override
        public void onSuccess(String uri) {
            Logger2.debugExpr(StringDecoder2.decode(new byte[]{}, 15));
            if (adInfo != null) {
                // The image URL is compared first, so a URI equal to both URLs only marks the
                // image as cached.
                if (TextUtils.equals(uri, adInfo.getAssetImageUrl())) {
                    imageCached = true;
                    adInfo.setImgLocalPath(cacheManager.resolvePath(uri, adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(uri, adInfo.getVideoUrl())) {
                    videoCached = true;
                    adInfo.setVideoLocalPath(cacheManager.resolvePath(uri, adInfo.isUseMsaDiskLruCache()));
                }
            }
            // Called even for a URI that matches neither URL; the flags are unchanged then, so
            // nothing fires unless both were already true.
            completeIfReady();
        }

        @Override
        public void onFailure(String uri) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 238), StringDecoder2.decode(new byte[]{}, 107) + uri);
            // Failures for URLs that belong to neither the image nor the video of the current ad
            // are ignored, so unrelated downloads cannot fail this load.
            if (adInfo != null && (TextUtils.equals(uri, adInfo.getAssetImageUrl())
                    || TextUtils.equals(uri, adInfo.getVideoUrl()))) {
                // The flags are left as they are, so no cached callback follows this failure for
                // the same load.
                postLoadFailed(new AdErrorInfo(MimoAdError.ERROR_3000));
                cacheManager.removeListener(this);
                cacheCallback = null;
            }
        }
    }

}
