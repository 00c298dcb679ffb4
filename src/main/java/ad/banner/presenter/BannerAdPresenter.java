/*
 * Runs one banner ad slot. loadAd binds an ad into a new BannerAdView2 on the main thread, and
 * that view reports shown, failed, clicked and closed back to this presenter. The presenter then
 * places the view in the host container, tracks events through the AdMonitor and passes them on to
 * the app's interaction listener. Once the banner is shown, a ShownLayout and an ExposureChecker
 * are attached, and the checker's onAdShow reports the impression. refreshAd binds a replacement
 * ad that slides in over the current one, and release empties the container and resets click
 * state.
 */
package ad.banner.presenter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.banner.BannerAdView2;
import ad.shown.ShownLayout;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.ad.banner.BannerAdTemplateType;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import app.sdk.support.Logger2;
import app.util.ViewUtils;
import app.ads.tracking.AdMonitorParams;

import app.deviceinfo.DeviceInfo;
import sdk.ads.core.impl.base.util.analytics.AnalyticsReporter;
import app.ads.tracking.AdMonitor;
import ad.view.overlay.ExposureChecker;
import ad.click.launch.AdEventReporter;

import app.strings.CipherUtils;
import app.strings.Utils;

import java.math.BigDecimal;

public class BannerAdPresenter implements BannerAdView2.BannerAdListener, ShownLayout.OnShownListener {

    /**
     * Application context, so views and the click reporter don't hold the Activity passed to the
     * constructor.
     */
    public Context appContext;
    /**
     * Main-looper handler: loadAd and refreshAd build views through it, and it runs the
     * ExposureChecker.
     */
    public Handler mainHandler;
    public AdMonitor<BaseAdInfo> adMonitor;
    public AdEventReporter<BaseAdInfo> clickManager;
    public BaseAdInfo adInfo;

    public ViewGroup container;
    /**
     * Requested banner scale; showBannerView clamps it in place before applying it.
     */
    public float scale;
    /**
     * False on the first load, so the banner is placed without animation; refreshAd sets it to
     * true and leaves it set, so every later shown banner slides in.
     */
    public boolean slideIn;
    public Activity activity;
    /**
     * App callback; cleared after a dismiss or render-fail notice so later events are no longer
     * passed on.
     */
    public BannerAd.BannerInteractionListener listener;
    public ShownLayout shownView;
    public ExposureChecker exposureChecker;
    /**
     * The banner currently on screen. During a slide-in it still points at the outgoing view until
     * the animation ends or is cancelled.
     */
    public BannerAdView2 bannerView;

    /**
     * Start timestamp passed to AnalyticsReporter when the banner is shown or fails to load.
     */
    public long loadStartTime = 0;

    public BannerAdPresenter(Context context, AdMonitor<BaseAdInfo> adMonitor) {
        this.appContext = context.getApplicationContext();
        this.adMonitor = adMonitor;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.clickManager = new AdEventReporter<>(appContext, adMonitor);
    }

    @Override
    public void onClose() {
        // Order matters: the CLOSE event is tracked and the listener told before release() empties
        // the container.
        Logger2.debug(Utils.decrypt(new byte[]{}, 138), CipherUtils.decrypt(new byte[]{}, 242));
        adMonitor.trackEventAsync(AdEvent.CLOSE, adInfo, null);
        notifyAdDismiss();
        release();
    }

    @Override
    public void onPause() {
        Logger2.debug(Utils.decrypt(new byte[]{}, 201), Utils.decrypt(new byte[]{}, 97));
        if (exposureChecker != null) {
            // Stops any queued exposure check, so no impression is reported while paused.
            mainHandler.removeCallbacks(exposureChecker);
        }
    }

    @Override
    public void onResume() {
        Logger2.debug(Utils.decrypt(new byte[]{}, 233), Utils.decrypt(new byte[]{}, 152));
        if (exposureChecker != null) {
            // Removing before posting keeps at most one pending run of the checker, even if resume
            // fires twice.
            mainHandler.removeCallbacks(exposureChecker);
            mainHandler.post(exposureChecker);
        }
    }

    public final void notifyAdClick() {
        Logger2.debug(Utils.decrypt(new byte[]{}, 115), Utils.decrypt(new byte[]{}, 148));
        if (listener != null) {
            listener.onAdClick();
        }
    }

    public final void notifyAdDismiss() {
        Logger2.debug(CipherUtils.decrypt(new byte[]{}, 30), Utils.decrypt(new byte[]{}, 181));
        if (listener != null) {
            listener.onAdDismiss();
            // Clearing the listener makes dismiss a one-shot notice; no further callbacks reach
            // the app after it.
            listener = null;
        }
    }

    public final void notifyRenderFail(int code, String msg) {
        String message = CipherUtils.decrypt(new byte[]{}, 102) + code + Utils.decrypt(new byte[]{}, 182) + msg;
        Logger2.error(Utils.decrypt(new byte[]{}, 77), message);
        if (listener != null) {
            listener.onRenderFail(code, msg);
            // Like dismiss, a render failure ends delivery to the listener.
            listener = null;
        }
    }

    /**
     * Fields are stored before the null check so that a null adInfo can still reach the listener
     * through notifyRenderFail with ERROR_2001. The view is then built on the main looper, and any
     * exception during construction or binding is reported as onLoadFailed.
     */
    public void loadAd(final Activity activity, final BaseAdInfo adInfo, ViewGroup container, float scale, BannerAd.BannerInteractionListener listener) {
        loadStartTime = System.currentTimeMillis();
        Logger2.debug(Utils.decrypt(new byte[]{}, 99), CipherUtils.decrypt(new byte[]{}, 220));
        this.adInfo = adInfo;
        this.activity = activity;
        this.listener = listener;
        if (adInfo == null) {
            notifyRenderFail(MimoAdError.ERROR_2001.ERROR_CODE, MimoAdError.ERROR_2001.ERROR_MSG);
            Logger2.error(Utils.decrypt(new byte[]{}, 141), Utils.decrypt(new byte[]{}, 192));
            return;
        }

        adInfo.setLaunchActivity(activity);
        this.scale = scale;
        this.container = container;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.debug(CipherUtils.decrypt(new byte[]{}, 237), CipherUtils.decrypt(new byte[]{}, 11));
                    // bannerView is set to the new view right away here. refreshAd instead leaves
                    // it on the old view until the slide finishes.
                    bannerView = new BannerAdView2(appContext);
                    bannerView.setViewListener(BannerAdPresenter.this);
                    bannerView.bindAd(activity, adInfo);
                } catch (Exception e) {
                    Logger2.errorTrace(Utils.decrypt(new byte[]{}, 131), CipherUtils.decrypt(new byte[]{}, 153), e);
                    onLoadFailed();
                }
            }
        });
    }

    @Override
    public void onAdClicked(View view, AdMonitorParams touchInfo) {
        // The click area decides whether clickManager accepts the click; a rejected click is
        // dropped without tracking or notifying.
        ClickAreaType clickAreaType = ViewUtils.getClickAreaType(view);
        if (!clickManager.canHandleClick(adInfo, clickAreaType)) {
            return;
        }
        Logger2.debug(Utils.decrypt(new byte[]{}, 53), CipherUtils.decrypt(new byte[]{}, 138));
        // The CLICK event carries the touch data. It is tracked before the click is recorded, so
        // the record reflects a click that was already reported.
        adMonitor.trackEventAsync(AdEvent.CLICK, adInfo, touchInfo);
        clickManager.recordClick(adInfo, clickAreaType);
        notifyAdClick();
    }

    @Override
    public void onShown(final BannerAdView2 banner) {
        // Called for both the first banner and a refreshed one. It installs the view, attaches a
        // fresh exposure tracker and reports render success; it does not report the impression
        // itself, since the ExposureChecker's onAdShow does that.
        Logger2.debug(CipherUtils.decrypt(new byte[]{}, 231), Utils.decrypt(new byte[]{}, 120));
        AnalyticsReporter.reportAdEvent(adInfo.getUpId(), adInfo, CipherUtils.decrypt(new byte[]{}, 175),
                Utils.decrypt(new byte[]{}, 216), loadStartTime, "");

        if (container != null) {
            showBannerView(banner);
            // Any ShownLayout still in the container is removed, so a stale tracker isn't left
            // beside the new one.
            shownView = findShownLayout(container);
            if (shownView != null) {
                container.removeView(shownView);
            }
            shownView = new ShownLayout(container);
            // The checker is created here but only posted from onResume, and its callback reports
            // the view through reportShow.
            exposureChecker = new ExposureChecker(mainHandler, container, new ExposureChecker.ExposureListener() {
                @Override
                public void onAdShow() {
                    reportShow();
                }
            });
            shownView.setOnShownListener(this);
            container.addView(shownView);
        }

        if (listener != null) {
            listener.onRenderSuccess();
        }
    }

    @Override
    public void onLoadFailed() {
        // Reports failure with ERROR_3000 but, unlike notifyRenderFail, leaves the listener set.
        Logger2.error(CipherUtils.decrypt(new byte[]{}, 157), Utils.decrypt(new byte[]{}, 61));
        AnalyticsReporter.reportAdEvent(adInfo.getUpId(), adInfo, CipherUtils.decrypt(new byte[]{}, 106),
                CipherUtils.decrypt(new byte[]{}, 82), loadStartTime, Utils.decrypt(new byte[]{}, 215));
        if (listener != null) {
            listener.onRenderFail(MimoAdError.ERROR_3000.ERROR_CODE, MimoAdError.ERROR_3000.ERROR_MSG);
        }
    }


    /**
     * Returns the first direct child that is a ShownLayout, or null. Only one level of children is
     * searched.
     */
    public ShownLayout findShownLayout(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof ShownLayout) {
                return (ShownLayout) child;
            }
        }
        return null;
    }

    /**
     * Replaces everything in the container with the banner, full size and centered horizontally.
     * On a refresh the banner starts one screen width to the right and is animated in.
     */
    public final void showBannerView(final BannerAdView2 banner) {
        Logger2.debug(Utils.decrypt(new byte[]{}, 49), CipherUtils.decrypt(new byte[]{}, 245));
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
        if (!slideIn) {
            container.removeAllViews();
            container.addView(banner, params);
        } else {
            banner.setTranslationX(DeviceInfo.getScreenWidth(appContext));
            container.removeAllViews();
            container.addView(banner, params);
            slideInView(banner);
        }
        adjustLandscapeLayout(banner);
        // Clamp the scale: below 0 becomes 0.01, above 1 becomes 1.
        BigDecimal scaleValue = BigDecimal.valueOf(scale);
        BigDecimal min = BigDecimal.valueOf(0);
        BigDecimal max = BigDecimal.valueOf(1);
        // A scale of exactly 0 passes both checks and stays 0.
        if (scaleValue.compareTo(min) < 0) {
            scale = 0.01f;
        }
        if (scaleValue.compareTo(max) > 0) {
            scale = 1f;
        }
        // Scaling is applied to the banner's root view, not to the banner view itself.
        if (banner.getBannerRoot() != null) {
            banner.getBannerRoot().setScaleX(scale);
            banner.getBannerRoot().setScaleY(scale);
        }
    }

    /**
     * Applies only to landscape and to templates other than TEMPLATE_1. The banner is hidden until
     * the posted runnable runs after layout, when getWidth() is real, so it never appears at its
     * unadjusted width.
     */
    public final void adjustLandscapeLayout(final BannerAdView2 banner) {
        if (BannerAdTemplateType.typeOf(adInfo) == BannerAdTemplateType.TEMPLATE_1 ||
                activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        banner.setVisibility(View.INVISIBLE);

        banner.post(new Runnable() {
            @Override
            public void run() {
                // Keep the banner width between 1080/2340 and 1560/2340 of the screen width.
                final int maxWidth = DeviceInfo.getScreenWidth(activity) * 1560 / 2340;
                final int minWidth = DeviceInfo.getScreenWidth(activity) * 1080 / 2340;
                TextView download = banner.getDownLoadView();
                if (download != null) {
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) download.getLayoutParams();
                    // The left margin grows from 7.3dp toward 12.4dp with the banner's width. For
                    // example, on a 2340px screen the range is 1080 to 1560, and a 1320px banner
                    // adds 5.1dp times 240/480, about half the step. It uses the width before the
                    // clamp below, so an over-wide banner gets more than 12.4dp.
                    layoutParams.leftMargin = DeviceInfo.dpToPx(banner.getContext(), 7.3f) + DeviceInfo.dpToPx(banner.getContext(), 5.1f) * (banner.getWidth() - minWidth) / (maxWidth - minWidth);
                    layoutParams.rightMargin = DeviceInfo.dpToPx(banner.getContext(), 10.9f);
                    download.setLayoutParams(layoutParams);
                }
                ViewGroup.LayoutParams bannerLayoutParams = banner.getLayoutParams();
                if (banner.getWidth() > maxWidth) {
                    bannerLayoutParams.width = maxWidth;
                } else if (banner.getWidth() < minWidth) {
                    bannerLayoutParams.width = minWidth;
                }
                banner.setLayoutParams(bannerLayoutParams);
                banner.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Moves the old bannerView from its current offset to one screen width left, and at the same
     * time moves the new banner from one screen width right to 0. When the animation ends the old
     * view is released and the new one becomes bannerView; a cancel only swaps the reference.
     */
    public final void slideInView(final BannerAdView2 banner) {
        Logger2.debug(CipherUtils.decrypt(new byte[]{}, 91), Utils.decrypt(new byte[]{}, 100));
        if (bannerView == null) {
            Logger2.error(Utils.decrypt(new byte[]{}, 81), Utils.decrypt(new byte[]{}, 102));
            return;
        }
        int screenWidth = DeviceInfo.getScreenWidth(appContext);

        ObjectAnimator outAnimator, inAnimator;
        outAnimator = ObjectAnimator.ofFloat(bannerView, CipherUtils.decrypt(new byte[]{}, 25), bannerView.getTranslationX(), -screenWidth);
        inAnimator = ObjectAnimator.ofFloat(banner, Utils.decrypt(new byte[]{}, 194), screenWidth, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(outAnimator, inAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (bannerView != null) {
                    bannerView.release();
                }
                bannerView = banner;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                bannerView = banner;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    public void refreshAd(final BaseAdInfo newAdInfo) {
        Logger2.debug(Utils.decrypt(new byte[]{}, 141), Utils.decrypt(new byte[]{}, 24));
        // A refresh needs an earlier successful load. Without a container, a new ad or a current
        // banner it only logs which of the three was missing.
        if (container != null && newAdInfo != null && bannerView != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Setting slideIn before binding makes the next onShown animate this
                        // banner in rather than placing it directly.
                        slideIn = true;
                        BannerAdView2 nextBanner = new BannerAdView2(appContext);
                        nextBanner.setViewListener(BannerAdPresenter.this);
                        nextBanner.bindAd(activity, newAdInfo);
                        adInfo = newAdInfo;
                    } catch (Exception e) {
                        Logger2.errorTrace(CipherUtils.decrypt(new byte[]{}, 210), Utils.decrypt(new byte[]{}, 23), e);
                        onLoadFailed();
                    }
                }
            });
            return;
        }
        Logger2.error(Utils.decrypt(new byte[]{}, 2), new StringBuilder()
                .append(CipherUtils.decrypt(new byte[]{}, 105)).append(container == null)
                .append(Utils.decrypt(new byte[]{}, 45)).append(newAdInfo == null)
                .append(Utils.decrypt(new byte[]{}, 112)).append(bannerView == null).toString());
    }

    public final void reportShow() {
        Logger2.debug(Utils.decrypt(new byte[]{}, 241), CipherUtils.decrypt(new byte[]{}, 71));
        // Called through the ExposureChecker, so the VIEW event is tracked only when that checker
        // decides the ad is shown, not when rendering succeeds.
        adMonitor.trackEventAsync(AdEvent.VIEW, adInfo);
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public void release() {
        Logger2.debug(CipherUtils.decrypt(new byte[]{}, 118), Utils.decrypt(new byte[]{}, 214));
        // Cancels the pending exposure check so no impression fires after release.
        if (exposureChecker != null) {
            mainHandler.removeCallbacks(exposureChecker);
        }
        if (container != null) {
            container.removeAllViews();
        }
        clickManager.reset();
        // With bannerView null, a later refreshAd fails its guard and only logs.
        bannerView = null;
    }

    public ViewGroup getContainer() {
        return container;
    }

}
