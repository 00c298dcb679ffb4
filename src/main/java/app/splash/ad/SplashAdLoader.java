/*
 * Loads one splash ad and shows it once its image is on disk. loadSplashAd clears the container,
 * stores the caller's listener and hands a request payload to NetworkChecker, whose result comes
 * back through the payload's AdLoadListener. handleAdList takes the first ad and loadAssetImage
 * either shows it at once from a cached image or registers an ImageCallback and starts a download.
 * The fields container, listener and imageCallback are shared by these steps, and every failure
 * path ends in reportLoadFailed, which forwards code and message to the listener.
 */
package app.splash.ad;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;
import app.sdk.support.Logger2;
import app.device.MainHandler;
import app.media.download.ResourceLoader;
import app.media.download.DownloadManager2;
import ad.loader.AdLoadListener;
import ad.result.AdErrorInfo;
import app.net.http.callback.NetworkChecker;
import app.ads.json.AdJsonPayload;

import java.util.List;

public class SplashAdLoader {
    public SplashAdController renderer;
    public ResourceLoader imageCache;
    public SplashAd.SplashAdListener listener;
    public ViewGroup container;
    /**
     * The download listener registered while an image is pending, kept so destroy can unregister
     * it; set back to null once that download succeeds or fails.
     */
    public ImageCallback imageCallback;

    public SplashAdLoader() {
        renderer = new SplashAdController();
        imageCache = DownloadManager2.getInstance();
    }

    /**
     * Releases the renderer and drops any pending image listener, so a download finishing later no
     * longer reaches showAd.
     */
    public void destroy() {
        Logger2.debug(ByteStringDecoder.decode(new byte[]{}, 137), StringDecoder2.decode(new byte[]{}, 156));
        if (renderer != null) {
            renderer.release();
        }
        if (imageCallback != null) {
            imageCache.removeListener(imageCallback);
        }
    }

    public final void loadAssetImage(BaseAdInfo info) {
        String pic = info.getAssetImageUrl();
        // An empty path is taken to mean the image is not cached; the same cache flag is passed on
        // to requestDownload below.
        String localPath = imageCache.resolvePath(pic, info.isUseMsaDiskLruCache());
        if (!TextUtils.isEmpty(localPath)) {
            Logger2.logFormat(ByteStringDecoder.decode(new byte[]{}, 72), new Object[0]);
            info.setImgLocalPath(localPath);
            showAd(info);
        } else {
            // The image is not cached yet: wait for the download before showing the ad
            Logger2.logFormat(StringDecoder2.decode(new byte[]{}, 71), new Object[0]);
            imageCallback = new ImageCallback(info);
            imageCache.addListener(imageCallback);
            imageCache.requestDownload(pic, info.isUseMsaDiskLruCache());
        }
    }

    /**
     * onAdLoaded fires before rendering starts; with no listener set the ad is still shown.
     */
    public final void showAd(BaseAdInfo info) {
        if (listener != null) {
            listener.onAdLoaded();
        }
        renderer.show(info, container, listener);
    }

    public final void reportError(AdErrorInfo errorInfo) {
        reportLoadFailed(errorInfo);
    }

    /**
     * Only the first element is used, so a list of three ads shows index 0; a null or empty list,
     * or a null first element, fails with ERROR_2001.
     */
    public final void handleAdList(List<BaseAdInfo> infos) {
        AdErrorInfo errorInfo = null;
        if (infos != null && infos.size() > 0) {
            BaseAdInfo info = infos.get(0);
            if (info != null) {
                loadAssetImage(info);
                return;
            } else {
                errorInfo = new AdErrorInfo(MimoAdError.ERROR_2001);
            }
        } else {
            errorInfo = new AdErrorInfo(MimoAdError.ERROR_2001);
        }
        reportLoadFailed(errorInfo);
    }

    /**
     * Logs the code and message, then notifies the listener only if one was set.
     */
    public final void reportLoadFailed(AdErrorInfo errorInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder2.decode(new byte[]{}, 49) + errorInfo.getCode());
        builder.append(StringDecoder2.decode(new byte[]{}, 225) + errorInfo.getMessage());
        Logger2.error(StringDecoder2.decode(new byte[]{}, 50), builder.toString());
        if (listener != null) {
            listener.onAdLoadFailed(errorInfo.getCode(), errorInfo.getMessage());
        }
    }

    public void loadSplashAd(ViewGroup container, String pkg, SplashAd.SplashAdListener listener) {
        Logger2.logFormat(ByteStringDecoder.decode(new byte[]{}, 225), new Object[0]);
        this.container = container;

        // 清空广告容器
        MainHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SplashAdLoader.this.container.removeAllViews();
            }
        });

        this.listener = listener;
        AdJsonPayload payload = new AdJsonPayload();
        // Fixed request values; the package name is the only caller-supplied field.
        payload.version = 1;
        payload.packageName = pkg;
        payload.title = String.valueOf(0);
        payload.listener = new AdLoadListener() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> list) {
                Logger2.debug(StringDecoder2.decode(new byte[]{}, 192), ByteStringDecoder.decode(new byte[]{}, 100));
                handleAdList(list);
            }

            @Override
            public void onLoadFailed(AdErrorInfo errorInfo) {
                StringBuilder builder = new StringBuilder();
                builder.append(StringDecoder2.decode(new byte[]{}, 102) + errorInfo.getCode());
                Logger2.error(StringDecoder2.decode(new byte[]{}, 180), builder.toString());
                reportLoadFailed(errorInfo);
            }
        };
        // Sends the request; the outcome arrives asynchronously through payload.listener above.
        NetworkChecker.getInstance().onResult(payload);
    }

    /**
     * The cache reports every download to its listeners, so each handler acts only when the URL
     * matches this ad's image and then unregisters itself, which makes it fire at most once.
     */
    public class ImageCallback implements ResourceLoader.Listener {
        public BaseAdInfo info;

        public ImageCallback(BaseAdInfo info) {
            this.info = info;
        }

        @Override
        public void onSuccess(String url) {
            Logger2.logFormat(ByteStringDecoder.decode(new byte[]{}, 57), new Object[0]);
            if (info != null && TextUtils.equals(url, info.getAssetImageUrl())) {
                // The local path is resolved again because it did not exist when loadAssetImage
                // first checked.
                info.setImgLocalPath(imageCache.resolvePath(url, info.isUseMsaDiskLruCache()));
                showAd(info);
                imageCache.removeListener(this);
                imageCallback = null;
            }
        }

        @Override
        public void onFailure(String url) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 12), ByteStringDecoder.decode(new byte[]{}, 211) + url);
            if (info != null && TextUtils.equals(url, info.getAssetImageUrl())) {
                // A failed image download is reported as ERROR_3000 through the same path as load
                // failures.
                reportError(new AdErrorInfo(MimoAdError.ERROR_3000));
                imageCache.removeListener(this);
                imageCallback = null;
            }
        }
    }
}
