/*
 * Drives one banner ad from request through display to timed rotation. loadAd sends a request; the
 * first returned ad gets its image from cache or a download, is kept as adInfo, and the load
 * listener hears of it on the main thread. showBanner hands adInfo to one of two renderers, picked
 * by template type, and hooks activity lifecycle callbacks. Each onAdShow arms RefreshTask on the
 * work handler, which fetches a replacement ad while the banner is visible enough and renders it
 * in place. Pausing the host activity stops that timer, resuming restarts it, and destroying it
 * calls release.
 */
package ad.banner.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import app.util.SdkContext;
import app.sdk.support.Logger2;
import app.launch.BackgroundExecutor;
import app.util.SizeResolver;
import app.device.MainHandler;
import app.util.ViewUtils;
import ad.result.AdErrorInfo;
import app.ads.tracking.AdMonitor;
import app.media.download.DownloadManager2;
import app.media.download.ResourceLoader;
import ad.loader.AdLoadListener;
import app.net.http.callback.NetworkChecker;
import app.ads.json.AdJsonPayload;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class BannerAdController {
    public Activity activity;
    public BannerAdPresenter2 defaultRenderer;//原生banner广告逻辑处理
    public BannerAdPresenter templateRenderer;//模板banner广告逻辑处理

    /**
     * Built once and passed to both renderers, so both report through the same monitor.
     */
    public AdMonitor<BaseAdInfo> adMonitor;

    /**
     * Set by notifyLoadSuccess before the success callback runs. showBanner, applyLoadedAd and
     * isViewVisibleEnough dereference it for the template type, so they need a successful load
     * first. After each refresh it is replaced by currentAd once rendering succeeds.
     */
    public BaseAdInfo adInfo;//服务器返回的原始数据
    public ViewGroup container;
    public BannerAd.BannerLoadListener loadListener;
    public InteractionForwarder interactionListener;

    /**
     * Number of refresh requests still allowed. It is set from the first ad's
     * getCirculationMaxTime on first show and drops by one only when a visible refresh sends a
     * request.
     */
    public int remainingCirculation;
    //首次展示时初始化轮播参数
    public boolean firstShow = true;
    //获取广告刷新时间间隔，默认0，表示不刷新广告
    public long refreshDelayMs;
    //广告mediaID
    public String posId;
    /**
     * Shared singleton whose listeners get events for every download, so each listener here checks
     * the URL and removes itself once its own image is done.
     */
    public ResourceLoader imageLoader;
    /**
     * Pending listener for the first load's image, kept so release can detach it if the download
     * never finishes.
     */
    public ImageLoadCallback imageCallback;

    /**
     * RefreshTask is posted on this handler and must be removed from it on pause and release.
     */
    public Handler workHandler;
    //广告刷新任务
    public RefreshTask refreshTask;
    // 生命周期相关
    public boolean lifecycleRegistered = false;
    /**
     * False from the host activity's pause until its resume; while false, RefreshTask does not
     * repost itself.
     */
    public boolean isResumed = true;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    //当前最新广告
    public BaseAdInfo currentAd;

    /**
     * Needs SdkContext to already provide a context and a work handler.
     */
    public BannerAdController() {
        Context context = SdkContext.getContext();
        adMonitor = new AdMonitor<>(context, StringDecoder2.decode(new byte[]{}, 72));
        defaultRenderer = new BannerAdPresenter2(context,adMonitor);
        templateRenderer = new BannerAdPresenter(context,adMonitor);
        imageLoader = DownloadManager2.getInstance();
        workHandler = SdkContext.getWorkHandler();
        refreshTask = new RefreshTask();
    }

    /**
     * Keeps the listener and posId (refresh requests reuse posId), then sends the payload. Results
     * go to onAdListLoaded. Failures go straight to notifyLoadFailed on whatever thread the
     * callback runs on.
     */
    public void loadAd(String mediaID, final BannerAd.BannerLoadListener bannerLoadListener) {
        Logger2.debug(StringDecoder2.decode(new byte[]{}, 163), StringDecoder.decode(new byte[]{}, 154));
        this.loadListener = bannerLoadListener;
        this.posId = mediaID;

        AdJsonPayload adJsonPayload = new AdJsonPayload();
        adJsonPayload.version = 1;
        adJsonPayload.packageName = mediaID;
        adJsonPayload.title = String.valueOf(0);

        adJsonPayload.listener = new AdLoadListener() {
            @Override
            public void onAdsLoaded(final List<BaseAdInfo> ads) {
                onAdListLoaded(ads);
            }

            @Override
            public void onLoadFailed(AdErrorInfo adErrorInfo) {
                notifyLoadFailed(adErrorInfo);
            }
        };
        NetworkChecker.getInstance().onResult(adJsonPayload);
    }

    /**
     * Must follow a successful load because adInfo is read here. A null container is only logged.
     * The isUnrecognizedVariant test picks templateRenderer when true and defaultRenderer
     * otherwise; applyLoadedAd and isViewVisibleEnough repeat the same test, so all three stay on
     * one renderer.
     */
    public void showBanner(Activity activity, ViewGroup bannerContainer, float bannerWidth,  BannerAd.BannerInteractionListener bannerInteractionListener){
        if(bannerContainer == null){
            Logger2.error(StringDecoder.decode(new byte[]{}, 83), StringDecoder2.decode(new byte[]{}, 165));
        }
        Logger2.debug(StringDecoder2.decode(new byte[]{}, 10), StringDecoder.decode(new byte[]{}, 24));
        this.activity = activity;
        this.container = bannerContainer;
        // The listener is wrapped so the controller sees show and render-success events for
        // rotation.
        this.interactionListener = new BannerAdController.InteractionForwarder(bannerInteractionListener);

        if(SizeResolver.isUnrecognizedVariant(adInfo.getTemplateType())) {
            templateRenderer.loadAd(activity,adInfo,container,bannerWidth,this.interactionListener);
        }else {
            defaultRenderer.loadAd(activity,adInfo,container,bannerWidth,this.interactionListener);
        }

        // 注册生命周期监听
        registerLifecycle();

    }

    /**
     * Runs on the background executor. Only the first ad is used. A null or empty list, or a null
     * first element, is reported as ERROR_2001 through dispatchError on the main thread.
     */
    public final void onAdListLoaded(final List<BaseAdInfo> adList) {
        BackgroundExecutor.scheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Logger2.debug(StringDecoder2.decode(new byte[]{}, 121), StringDecoder2.decode(new byte[]{}, 80));
                if(adList ==null || adList.size() <= 0){
                    dispatchError(new AdErrorInfo(MimoAdError.ERROR_2001));
                    return;
                }
                BaseAdInfo baseAdInfo = adList.get(0);
                if(null == baseAdInfo) {
                    dispatchError(new AdErrorInfo(MimoAdError.ERROR_2001));
                }else {
                    // The weight is reported before the image step, so it is sent even if the
                    // image download later fails.
                    reportDspWeight(baseAdInfo);
                    prepareAdImage(baseAdInfo);
                }
            }
        });
    }

    /**
     * Each run first removes any other pending post of itself, so duplicate posts from repeated
     * scheduleRefresh calls collapse to one. With delay 30000 and a count of 2, a visible banner
     * requests at 30 s and at 60 s, and the run at 90 s returns with the count at 0. An invisible
     * run spends no count. An exception ends the run with no repost.
     */
    public class RefreshTask implements Runnable {
        @Override
        public void run() {
            try {
                workHandler.removeCallbacks(this);
                if (remainingCirculation <= 0 || refreshDelayMs <= 0) {
                    return;
                }
                // 检查广告可见性，可见才请求新广告
                if (isViewVisibleEnough()) {
                    Logger2.debug(StringDecoder2.decode(new byte[]{}, 183), StringDecoder.decode(new byte[]{}, 188));
                    loadNewAd();
                    remainingCirculation--;
                }else{
                    // 广告不可见，不请求新广告
                    Logger2.debug(StringDecoder.decode(new byte[]{}, 6), StringDecoder.decode(new byte[]{}, 50));
                }
                if (isResumed) {
                    workHandler.postDelayed(refreshTask, refreshDelayMs);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Passes each callback on to the delegate when it is not null, and adds rotation bookkeeping
     * in onAdShow and onRenderSuccess.
     */
    public class InteractionForwarder implements BannerAd.BannerInteractionListener {
        public BannerAd.BannerInteractionListener delegate;
        public InteractionForwarder(BannerAd.BannerInteractionListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onAdClick() {
            Logger2.debug(StringDecoder.decode(new byte[]{}, 64), StringDecoder2.decode(new byte[]{}, 239));
            if (this.delegate != null) {
                this.delegate.onAdClick();
            }
        }

        @Override
        public void onAdDismiss() {
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 52), StringDecoder.decode(new byte[]{}, 235));
            if (this.delegate != null) {
                this.delegate.onAdDismiss();
            }
        }

        @Override
        public void onAdShow() {
            Logger2.debug(StringDecoder.decode(new byte[]{}, 73), StringDecoder2.decode(new byte[]{}, 246));
            if (this.delegate != null) {
                this.delegate.onAdShow();
            }

            // On first show both the count and the delay come from adInfo. Later shows only update
            // the delay from currentAd, so the count set on first show is never reset.
            if(firstShow){
                firstShow = false;
                if(adInfo!=null){
                    remainingCirculation = adInfo.getCirculationMaxTime();
                    refreshDelayMs = adInfo.getRefreshInterval();
                }
            }else {
                if(currentAd != null){
                    //下一次轮播已由新广告决定
                    refreshDelayMs = currentAd.getRefreshInterval();
                }
            }
            //启动实时轮播定时任务
            scheduleRefresh();
        }

        @Override
        public void onRenderFail(int code, String message) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 97),StringDecoder2.decode(new byte[]{}, 83)+code+StringDecoder.decode(new byte[]{}, 190)+message);
            if (this.delegate != null) {
                this.delegate.onRenderFail(code, message);
            }
        }

        @Override
        public void onRenderSuccess() {
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 87), StringDecoder.decode(new byte[]{}, 206));
            //渲染成功后更新为最新广告数据
            if(currentAd != null){
                adInfo=currentAd;
            }
            if (this.delegate != null) {
                this.delegate.onRenderSuccess();
            }
        }
    }

    /**
     * If the loader already resolves a local path, success is reported at once. Otherwise
     * ImageLoadCallback is registered before the download starts, so a fast completion is not
     * missed, and success is reported from the callback.
     */
    public final void prepareAdImage(BaseAdInfo baseAdInfo) {
        String imgUrl = baseAdInfo.getAssetImageUrl();
        String localPath = imageLoader.resolvePath(imgUrl, baseAdInfo.isUseMsaDiskLruCache());

        if (!TextUtils.isEmpty(localPath)) {
            Logger2.debugJoined(StringDecoder2.decode(new byte[]{}, 185));
            baseAdInfo.setImgLocalPath(localPath);
            notifyLoadSuccess(baseAdInfo);
        } else {
            Logger2.debugJoined(StringDecoder2.decode(new byte[]{}, 125));
            imageCallback = new ImageLoadCallback(baseAdInfo);
            imageLoader.addListener(imageCallback);
            imageLoader.requestDownload(imgUrl, baseAdInfo.isUseMsaDiskLruCache());
        }
    }

    /**
     * adInfo is stored before posting to the main thread, so a showBanner call made from inside
     * onBannerAdLoadSuccess finds it.
     */
    public final void notifyLoadSuccess(final BaseAdInfo baseAdInfo) {
        this.adInfo =baseAdInfo;
        MainHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loadListener.onBannerAdLoadSuccess();
            }
        });
    }

    /**
     * Skips the callback when no listener was given but still logs the code and message.
     */
    public final void notifyLoadFailed(AdErrorInfo error) {
        Logger2.error(StringDecoder2.decode(new byte[]{}, 246), StringDecoder2.decode(new byte[]{}, 85) + error.getCode() + StringDecoder2.decode(new byte[]{}, 140) + error.getMessage());
        if (loadListener != null) {
            loadListener.onAdLoadFailed(error.getCode(), error.getMessage());
        }
    }

    /**
     * Ignores events for other URLs. On a match it detaches itself and clears imageCallback, so
     * release has nothing left to remove. A failed download becomes ERROR_3000.
     */
    public class ImageLoadCallback implements ResourceLoader.Listener {
        public BaseAdInfo adInfo;

        public ImageLoadCallback(BaseAdInfo adInfo) {
            this.adInfo = adInfo;
        }

        @Override
        public void onSuccess(String url) {
            Logger2.debugJoined(StringDecoder2.decode(new byte[]{}, 187));
            if(adInfo!= null && TextUtils.equals(url,adInfo.getAssetImageUrl())){
                adInfo.setImgLocalPath(imageLoader.resolvePath(url, adInfo.isUseMsaDiskLruCache()));
                notifyLoadSuccess(adInfo);
                imageLoader.removeListener(this);
                imageCallback = null;
            }
        }

        @Override
        public void onFailure(String url) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 9), StringDecoder2.decode(new byte[]{}, 46) + url);
            if(adInfo!= null && TextUtils.equals(url,adInfo.getAssetImageUrl())) {
                dispatchError(new AdErrorInfo(MimoAdError.ERROR_3000));
                imageLoader.removeListener(this);
                imageCallback = null;
            }
        }
    }

    /**
     * Posts the failure to the main thread so listener callbacks from background work arrive
     * there.
     */
    public final void dispatchError(final AdErrorInfo errorInfo) {
        MainHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(errorInfo);
            }
        });
    }


    /**
     * currentAd is set before rendering, so onRenderSuccess can promote it. The renderer is picked
     * by the template type of adInfo, the ad now shown, not by the new ad's type. The template
     * renderer takes refreshAd and the default one takes renderAd.
     */
    public final void applyLoadedAd(BaseAdInfo baseAdInfo) {
        Logger2.debug(StringDecoder.decode(new byte[]{}, 188),StringDecoder2.decode(new byte[]{}, 101));
        this.currentAd = baseAdInfo;

        if(SizeResolver.isUnrecognizedVariant(adInfo.getTemplateType())) {
            templateRenderer.refreshAd(currentAd);
        } else {
            defaultRenderer.renderAd(currentAd);
        }

    }

    /**
     * Returns early when the ad has no weight. Otherwise it goes on only when the listener's class
     * name contains a decoded marker, then loads a class by decoded name and calls a one-argument
     * JSONArray method on the listener with the weight. Any reflection error is logged and the
     * load goes on.
     */
    public final void reportDspWeight(BaseAdInfo baseAdInfo) {
        if(baseAdInfo.getDspWeight() == null) {
            Logger2.debug(StringDecoder.decode(new byte[]{}, 49), StringDecoder.decode(new byte[]{}, 157));
            return;
        }

        try{
            if(!loadListener.getClass().toString().contains(StringDecoder2.decode(new byte[]{}, 173))) {
                return;
            }

            Class<?> bannerAdManagerClass = Class.forName(StringDecoder2.decode(new byte[]{}, 75));
            Method method = bannerAdManagerClass.getMethod(StringDecoder2.decode(new byte[]{}, 211), JSONArray.class);
            method.setAccessible(true);
            method.invoke(loadListener, baseAdInfo.getDspWeight());
        }catch(Exception e){
            Logger2.debugTrace(StringDecoder.decode(new byte[]{}, 61), StringDecoder2.decode(new byte[]{}, 254), e);
        }
    }

    /**
     * Tears down both renderers, detaches a pending first-load image listener, unregisters
     * lifecycle callbacks and cancels pending refreshes. onActivityDestroyed calls it for the host
     * activity.
     */
    public void release() {
        defaultRenderer.destroy();
        templateRenderer.release();
        if (imageCallback != null) {
            imageLoader.removeListener(imageCallback);
        }
        unregisterLifecycle();
        // 移除定时刷新任务
        workHandler.removeCallbacks(refreshTask);
    }

    /**
     * The flag makes repeated showBanner calls register only once. It is set before the
     * application check, so a missing application is not retried. Matching is by canonical class
     * name, so any instance of the host activity's class counts. this.activity must already be
     * set, which showBanner does first.
     */
    public final void registerLifecycle() {
        if(lifecycleRegistered)
            return;

        lifecycleRegistered = true;

        Application application = SdkContext.getApplication();
        if(application == null) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 117), StringDecoder2.decode(new byte[]{}, 94));
            return;
        }

        final String targetClsName = activity.getClass().getCanonicalName();
        if(lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityPaused(Activity activity) {
                    // Stops rotation while the host is paused, so no request is sent for a banner
                    // off screen.
                    if (TextUtils.equals(targetClsName, activity.getClass().getCanonicalName())) {
                        Logger2.debug(StringDecoder2.decode(new byte[]{}, 5), targetClsName+StringDecoder2.decode(new byte[]{}, 57));
                        isResumed = false;
                        workHandler.removeCallbacks(refreshTask);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Rearms the timer with a full delay; scheduleRefresh still needs a positive
                    // count and delay.
                    if (TextUtils.equals(targetClsName, activity.getClass().getCanonicalName())) {
                        Logger2.debug(StringDecoder2.decode(new byte[]{}, 87), targetClsName+StringDecoder2.decode(new byte[]{}, 134));
                        isResumed = true;
                        // 页面回到前台，重新设置定时任务
                        scheduleRefresh();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (TextUtils.equals(targetClsName, activity.getClass().getCanonicalName())) {
                        release();
                    }
                }

                @Override
                public void onActivityCreated(Activity activity,Bundle savedInstanceState) {

                }
            };
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void unregisterLifecycle() {
        Application application = SdkContext.getApplication();
        if(application == null) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 75), StringDecoder.decode(new byte[]{}, 244));
            return;
        }

        if(lifecycleCallbacks != null)
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * The refresh path of prepareAdImage. A cached image is applied at once; otherwise a one-off
     * listener waits for this URL. A failed download only detaches the listener, so the current
     * banner stays and no error reaches the app.
     */
    public final void loadAssetImage(final BaseAdInfo baseAdInfo) {
        final String bannerImg = baseAdInfo.getAssetImageUrl();
        String localPath = imageLoader.resolvePath(bannerImg, baseAdInfo.isUseMsaDiskLruCache());

        if (!TextUtils.isEmpty(localPath)) {
            Logger2.debugJoined(StringDecoder2.decode(new byte[]{}, 24));
            baseAdInfo.setImgLocalPath(localPath);
            applyLoadedAd(baseAdInfo);
        } else {
            Logger2.debugJoined(StringDecoder.decode(new byte[]{}, 240));
            imageLoader.addListener(new ResourceLoader.Listener() {
                @Override
                public void onSuccess(String url) {
                    if(TextUtils.equals(bannerImg,url)){
                        baseAdInfo.setImgLocalPath(imageLoader.resolvePath(url, baseAdInfo.isUseMsaDiskLruCache()));
                        applyLoadedAd(baseAdInfo);
                        imageLoader.removeListener(this);
                    }
                }

                @Override
                public void onFailure(String url) {
                    Logger2.debugJoined(StringDecoder.decode(new byte[]{}, 60));
                    if(TextUtils.equals(bannerImg,url)){
                        imageLoader.removeListener(this);
                    }
                }
            });
            imageLoader.requestDownload(bannerImg, baseAdInfo.isUseMsaDiskLruCache());
        }
    }

    /**
     * Reuses posId from loadAd but leaves title unset. An empty result is only logged and only the
     * first ad is taken. Failures are ignored, and the timer keeps going on its own.
     */
    public final void loadNewAd(){
        Logger2.debug(StringDecoder2.decode(new byte[]{}, 176), StringDecoder.decode(new byte[]{}, 210));
        AdJsonPayload adJsonPayload = new AdJsonPayload();
        adJsonPayload.version = 1;
        adJsonPayload.packageName = posId;
        adJsonPayload.listener = new AdLoadListener() {
            @Override
            public void onAdsLoaded(final List<BaseAdInfo> ads) {
                BackgroundExecutor.scheduledExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        if(ads==null || ads.size() == 0) {
                            Logger2.debug(StringDecoder.decode(new byte[]{}, 192), StringDecoder.decode(new byte[]{}, 217));
                            return;
                        }
                        loadAssetImage(ads.get(0));
                    }
                });
            }

            @Override
            public void onLoadFailed(AdErrorInfo adErrorInfo) {
                //实时轮播加载失败，忽略错误，不调用接口处理
                Logger2.debugJoined(StringDecoder2.decode(new byte[]{}, 208));
            }
        };
        NetworkChecker.getInstance().onResult(adJsonPayload);
    }

    /**
     * All three conditions are needed: with a null adInfo, a zero count or a zero delay nothing is
     * posted. Calling this while a post is pending queues a second one, which RefreshTask removes
     * when it runs.
     */
    public final void scheduleRefresh() {
        if (adInfo!=null && remainingCirculation > 0 && refreshDelayMs > 0) {
            workHandler.postDelayed(refreshTask, refreshDelayMs);
        }
    }

    /**
     * The container of whichever renderer the template type picks must be at least 0.2 visible, as
     * judged by ViewUtils.
     */
    public final boolean isViewVisibleEnough() {
        //可见性阈值：20%
        float VISIBILITY_THRESHOLD = 0.2f;
        return ViewUtils.isVisibleEnough(SizeResolver.isUnrecognizedVariant(adInfo.getTemplateType())?templateRenderer.getContainer():defaultRenderer.getContainer(), VISIBILITY_THRESHOLD);
    }
}
