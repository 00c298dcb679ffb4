/*
 * Drives one banner ad slot. loadAd stores the ad data, listener, scale and container, then builds
 * a BannerAdView on the main thread with this presenter as its listener. When a view reports
 * onShown, showAdView puts it in the container, directly or by a slide, and a fresh ShownLayout
 * and ExposureChecker are attached; the checker's callback leads to reportShow. renderAd builds a
 * replacement view and sets shouldSlide, so the next onShown slides it in over the current one.
 * Clicks, close, pause and resume come back through the listener callbacks, and onClose ends with
 * destroy.
 */
package ad.banner.presenter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.banner.BannerAdView;
import ad.click.launch.AdEventReporter;
import ad.shown.ShownLayout;
import ad.view.overlay.ExposureChecker;
import app.ads.tracking.AdMonitor;
import app.ads.tracking.AdMonitorParams;
import app.deviceinfo.DeviceInfo;
import app.sdk.support.Logger2;
import app.util.ViewUtils;
import sdk.ads.core.impl.base.util.analytics.AnalyticsReporter;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import java.math.BigDecimal;

public class BannerAdPresenter2 implements BannerAdView.BannerListener, ShownLayout.OnShownListener {
    /**
     * Wall-clock millis set at the start of loadAd; load-failure and shown analytics pass it so
     * timing is measured from that call. Stays 0 if loadAd never ran.
     */
    public long loadStartTime = 0;
    public Context appContext;
    public BannerAdView adView;
    public BaseAdInfo adInfo;
    public BannerAd.BannerInteractionListener interactionListener;
    public Handler mainHandler;
    public ExposureChecker exposureChecker;
    public ShownLayout shownLayout;
    public ViewGroup container;
    /**
     * Requested scale for the banner root; showAdView clamps it into range before applying it.
     */
    public float scale;
    /**
     * False until renderAd runs; after that every onShown replaces the current view with the slide
     * animation.
     */
    public boolean shouldSlide;
    public AdMonitor<BaseAdInfo> adMonitor;
    public AdEventReporter<BaseAdInfo> clickHandler;

    /**
     * Keeps only the application context, so the presenter never retains the caller's Context
     * itself. The Handler is bound to the main looper, so every posted runnable here runs on the
     * UI thread.
     */
    public BannerAdPresenter2(Context context, AdMonitor<BaseAdInfo> tracker) {
        this.appContext = context.getApplicationContext();
        this.adMonitor = tracker;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.clickHandler = new AdEventReporter<>(appContext, tracker);
    }


    @Override
    public void onBannerClick(View v, AdMonitorParams control) {
        // The area type is resolved from the clicked view and used twice: to decide whether to
        // count the click and to record it.
        ClickAreaType areaType = ViewUtils.getClickAreaType(v);
        // Clicks the handler rejects are dropped before any tracking or listener call.
        if (!clickHandler.shouldReportClick(adInfo, areaType)) {
            return;
        }

        Logger2.debug(ByteStringDecoder.decode(new byte[]{}, 250), StringDecoder2.decode(new byte[]{}, 33));
        // Order matters: the CLICK event is tracked with the caller's control params, the click is
        // recorded on the handler, then the app listener hears onAdClick.
        adMonitor.trackEventAsync(AdEvent.CLICK, adInfo, control);
        clickHandler.recordClick(adInfo, areaType);
        reportClick();
    }


    /**
     * Called only from the ExposureChecker callback created in onShown; tracks a VIEW event and
     * forwards onAdShow to the app listener.
     */
    public final void reportShow() {
        Logger2.debug(StringDecoder2.decode(new byte[]{}, 250), ByteStringDecoder.decode(new byte[]{}, 81));
        adMonitor.trackEventAsync(AdEvent.VIEW, adInfo);
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
    }

    public final void reportClick() {
        Logger2.debug(ByteStringDecoder.decode(new byte[]{}, 250), ByteStringDecoder.decode(new byte[]{}, 188));
        if (interactionListener != null) {
            interactionListener.onAdClick();
        }
    }


    @Override
    public void onLoadFailed() {
        Logger2.error(StringDecoder2.decode(new byte[]{}, 3), StringDecoder2.decode(new byte[]{}, 5));
        AnalyticsReporter.reportAdEvent(adInfo.getUpId(), adInfo, StringDecoder2.decode(new byte[]{}, 251), StringDecoder2.decode(new byte[]{}, 94), loadStartTime, StringDecoder2.decode(new byte[]{}, 141));

        if (interactionListener != null) {
            MimoAdError adError = MimoAdError.ERROR_3000;
            interactionListener.onRenderFail(adError.ERROR_CODE, adError.ERROR_MSG);
        }
    }

    @Override
    public void onClose() {
        Logger2.debug(ByteStringDecoder.decode(new byte[]{}, 130), StringDecoder2.decode(new byte[]{}, 189));
        adMonitor.trackEventAsync(AdEvent.CLOSE, adInfo, null);
        notifyDismiss();
        destroy();
    }

    @Override
    public void onPause() {
        Logger2.debug(StringDecoder2.decode(new byte[]{}, 20), ByteStringDecoder.decode(new byte[]{}, 228));

        if (exposureChecker != null) {
            mainHandler.removeCallbacks(exposureChecker);
        }
    }

    @Override
    public void onResume() {
        Logger2.debug(StringDecoder2.decode(new byte[]{}, 157), StringDecoder2.decode(new byte[]{}, 35));

        // Removing before posting keeps at most one queued copy of the checker, even after
        // repeated resumes.
        if (exposureChecker != null) {
            mainHandler.removeCallbacks(exposureChecker);
            mainHandler.post(exposureChecker);
        }
    }


    /**
     * The field adView is the outgoing view and v the incoming one. Both animations run together
     * over the shorter screen side: the outgoing view animates from its current getTranslationX()
     * to minus that distance, the incoming one from the distance to 0.
     */
    public final void animateTransition(BannerAdView v) {
        Logger2.debug(ByteStringDecoder.decode(new byte[]{}, 111), ByteStringDecoder.decode(new byte[]{}, 91));
        // Without a current view there is nothing to animate out, so the transition is skipped.
        if (adView == null) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 87), ByteStringDecoder.decode(new byte[]{}, 161));
            return;
        }

        int distance = DeviceInfo.getMinScreenSide(appContext);
        ObjectAnimator a1 = ObjectAnimator.ofFloat(
                adView,
                ByteStringDecoder.decode(new byte[]{}, 164), adView.getTranslationX(), -distance);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(
                v,
                StringDecoder2.decode(new byte[]{}, 186), distance, 0);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(a1, a2);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On normal end the old view's animations are stopped before the field is switched
                // to the new view; on cancel the field is switched without that step.
                if (adView != null) {
                    adView.stopAnimations();
                }
                adView = v;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                adView = v;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        as.start();
    }


    /**
     * One-shot: the listener is cleared after onAdDismiss, so a second close, or any later
     * callback, is not forwarded.
     */
    public final void notifyDismiss() {
        Logger2.debug(StringDecoder2.decode(new byte[]{}, 223), StringDecoder2.decode(new byte[]{}, 20));

        if (interactionListener == null) {
            return;
        }
        interactionListener.onAdDismiss();
        interactionListener = null;
    }


    @Override
    public void onShown(BannerAdView v) {
        Logger2.debug(ByteStringDecoder.decode(new byte[]{}, 23), ByteStringDecoder.decode(new byte[]{}, 99));
        AnalyticsReporter.reportAdEvent(adInfo.getUpId(),
                adInfo,
                ByteStringDecoder.decode(new byte[]{}, 30),
                ByteStringDecoder.decode(new byte[]{}, 226),
                loadStartTime, "");

        if (container != null) {
            showAdView(v);

            // Any ShownLayout child left in the container is removed, so exactly one is attached
            // after this block.
            shownLayout = findShownLayout(container);
            if (shownLayout != null) {
                container.removeView(shownLayout);
            }
            shownLayout = new ShownLayout(container);
            // A new checker replaces the previous reference each time a view is shown; pause,
            // resume and destroy act only on the latest one.
            exposureChecker = new ExposureChecker(mainHandler, container, new ExposureChecker.ExposureListener() {
                @Override
                public void onAdShow() {
                    reportShow();
                }
            });
            shownLayout.setOnShownListener(this);
            container.addView(shownLayout);
        }
        if (interactionListener != null) {
            interactionListener.onRenderSuccess();
        }
    }


    /**
     * 释放资源
     */
    public void destroy() {
        Logger2.debug(ByteStringDecoder.decode(new byte[]{}, 227), ByteStringDecoder.decode(new byte[]{}, 172));
        if (exposureChecker != null) {
            mainHandler.removeCallbacks(exposureChecker);
        }
        if (container != null) {
            container.removeAllViews();
        }
        clickHandler.release();
        adView = null;
    }

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * Returns the first direct child that is a ShownLayout, or null; nested children are not
     * searched.
     */
    public ShownLayout findShownLayout(ViewGroup adLayout) {
        int count = adLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = adLayout.getChildAt(i);
            if (child instanceof ShownLayout) {
                return (ShownLayout) child;
            }
        }
        return null;
    }

    /**
     * The parameter shadows the adView field. Here it is the incoming view, while
     * animateTransition reads the field as the outgoing one.
     */
    public final void showAdView(BannerAdView adView) {
        Logger2.debug(ByteStringDecoder.decode(new byte[]{}, 69), StringDecoder2.decode(new byte[]{}, 150));
        FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (!shouldSlide) {
            //无滑动动画处理
            container.removeAllViews();
            container.addView(adView, adViewParams);
        } else {
            //滑动动画
            int minScreenSide = DeviceInfo.getMinScreenSide(appContext);
            // The new view starts shifted by the shorter screen side before being added, and
            // animateTransition then brings it to 0.
            adView.setTranslationX(minScreenSide);
            container.removeAllViews();
            container.addView(adView, adViewParams);
            animateTransition(adView);
        }

        // The checks compare the value read before either assignment. For example, 1.5 becomes 1.0
        // and -0.2 becomes 0.01, while values from 0 to 1 pass unchanged.
        BigDecimal scaleB = BigDecimal.valueOf(scale);
        BigDecimal zero = BigDecimal.valueOf(0.0);
        BigDecimal one = BigDecimal.valueOf(1.0);
        if (scaleB.compareTo(zero) < 0) {
            scale = 0.01f;
        }
        if (scaleB.compareTo(one) > 0) {
            scale = 1.0f;
        }
        // Scale is applied only when the view exposes a banner root; otherwise the clamped value
        // is stored but not used.
        if (adView.getBannerRoot() != null) {
            adView.getBannerRoot().setScaleX(scale);
            adView.getBannerRoot().setScaleY(scale);
        }
    }


    /**
     * 广告加载（支持banner广告）
     *
     * @param adInfo
     */
    public void renderAd(final BaseAdInfo adInfo) {
        Logger2.debug(StringDecoder2.decode(new byte[]{}, 213), StringDecoder2.decode(new byte[]{}, 145));
        // Requires loadAd to have run and its posted runnable to have created adView; otherwise it
        // logs which of the three is null and returns.
        if (container == null || adInfo == null || adView == null) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 135), StringDecoder2.decode(new byte[]{}, 79) + (container == null) + StringDecoder2.decode(new byte[]{}, 87) + (adInfo == null) + ByteStringDecoder.decode(new byte[]{}, 237) + (adView == null));
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Set before the view is built so its onShown takes the slide path.
                    shouldSlide = true;
                    BannerAdView nextView = new BannerAdView(appContext);
                    nextView.setViewListener(BannerAdPresenter2.this);
                    nextView.setAdInfo(adInfo);
                    // The field is updated only after the new view accepts the ad. If setAdInfo
                    // throws, onLoadFailed reports with the previous adInfo.
                    BannerAdPresenter2.this.adInfo = adInfo;
                } catch (Exception e) {
                    Logger2.errorTrace(StringDecoder2.decode(new byte[]{}, 193), ByteStringDecoder.decode(new byte[]{}, 69), e);
                    onLoadFailed();
                }
            }
        });
    }

    /**
     * 加载广告
     *
     * @param curActivity
     * @param adInfo
     * @param adContainer 在此容器中渲染广告
     */
    public void loadAd(Activity curActivity, BaseAdInfo adInfo, ViewGroup adContainer, float scale, BannerAd.BannerInteractionListener listener) {
        loadStartTime = System.currentTimeMillis();
        Logger2.debug(ByteStringDecoder.decode(new byte[]{}, 9), StringDecoder2.decode(new byte[]{}, 185));
        // Info and listener are stored before the null check so that notifyRenderFail can reach
        // this listener with ERROR_2001.
        this.adInfo = adInfo;
        this.interactionListener = listener;

        if (adInfo == null) {
            MimoAdError adError = MimoAdError.ERROR_2001;
            notifyRenderFail(adError.ERROR_CODE, adError.ERROR_MSG);
            Logger2.error(StringDecoder2.decode(new byte[]{}, 209), ByteStringDecoder.decode(new byte[]{}, 32));
            return;
        }

        adInfo.setLaunchActivity(curActivity);
        this.scale = scale;
        this.container = adContainer;
        // View creation is posted to the main thread, so adView is still null when loadAd returns;
        // renderAd called right after may see it null.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {

                    Logger2.debug(StringDecoder2.decode(new byte[]{}, 88), StringDecoder2.decode(new byte[]{}, 66));
                    adView = new BannerAdView(appContext);
                    adView.setViewListener(BannerAdPresenter2.this);
                    adView.setAdInfo(adInfo);
                } catch (Exception e) {
                    Logger2.errorTrace(ByteStringDecoder.decode(new byte[]{}, 33), ByteStringDecoder.decode(new byte[]{}, 209), e);
                    onLoadFailed();
                }
            }
        });
    }

    /**
     * Logs the code and message, then forwards them once and clears the listener, so no later
     * success, show or dismiss reaches it.
     */
    public final void notifyRenderFail(int errorCode, String errorMsg) {
        String errorMsgString = ByteStringDecoder.decode(new byte[]{}, 5) + errorCode + ByteStringDecoder.decode(new byte[]{}, 26) + errorMsg;
        Logger2.error(StringDecoder2.decode(new byte[]{}, 195), errorMsgString);

        if (interactionListener != null) {
            interactionListener.onRenderFail(errorCode, errorMsg);
            interactionListener = null;
        }
    }
}
