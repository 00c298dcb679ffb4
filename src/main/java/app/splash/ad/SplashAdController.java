/*
 * Shows a splash ad inside a given container and ends it. show checks the ad and its local image
 * and resets the per-show state. Then, on the main thread, it inflates the template layout, fills
 * in the picture, mark, name, summary, button and countdown, binds clicks, starts a one-second
 * countdown, fades the container in and reports the view and the show. The fade-in schedules
 * dismissTask. An accepted tap on an ad area, the skip view and that timeout all end in dismissAd,
 * whose dismissed flag lets the fade-out and onAdDismissed happen once per show. release cancels
 * the timer and the pending dismiss and clears the container without fading.
 */
package app.splash.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.ad.splash.SplashAdTemplateType;
import com.miui.zeus.mimo.sdk.ad.splash.view.SplashSkipCountDownView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;

import ad.click.launch.AdEventReporter;
import app.ads.tracking.AdMonitor;
import app.ads.sdk.activate.core.animator.BounceInAnimator;
import app.reflect.task.LoggedTask;
import app.support.ActivityTracker;
import app.store.AdInfoStore;
import app.support.RepeatingTimer;
import app.util.ActivityUtils;
import app.sdk.support.Logger2;
import app.util.ResourceIds;
import app.util.SdkContext;
import app.device.MainHandler;
import app.util.ViewUtils;
import sdk.ads.core.impl.base.util.analytics.AnalyticsReporter;
import app.strings.AltStringDecoder;
import app.strings.ByteStringDecoder;

public class SplashAdController {

    /**
     * The ad of the current show, set by show only after its input checks pass; the click, report
     * and web view paths all read it.
     */
    public BaseAdInfo currentAd;
    public ViewGroup container;
    public EventRecordRelativeLayout adLayout;
    public SplashAdTemplateType templateType;
    /**
     * Set when show starts rendering and passed as the start time to both the show and the failure
     * reports.
     */
    public long showStartTime = 0;
    public BounceInAnimator buttonAnimator;
    public SplashAd.SplashAdListener adListener;
    public AdEventReporter<BaseAdInfo> eventReporter;
    public AdMonitor<BaseAdInfo> adMonitor;

    /**
     * A quarter of TimeUtils.SECOND_MILLIS, used for both the fade-in and the fade-out.
     */
    public static final int FADE_DURATION = app.util.TimeUtils.SECOND_MILLIS / 4;
    /**
     * Five SECOND_MILLIS: how long after fadeIn the dismiss task fires if no click or skip ends
     * the ad first.
     */
    public static final int DISPLAY_DURATION = app.util.TimeUtils.SECOND_MILLIS * 5;
    /**
     * Number shown in the skip view; show resets it to 5 and each timer tick lowers it by one,
     * stopping at 0.
     */
    public int countDown = 5;
    /**
     * Checked by dismissAd and both kinds of click listener so one show ends only once; show sets
     * it back to false.
     */
    public boolean dismissed = false;
    public RepeatingTimer countDownTimer = new RepeatingTimer();

    /** 展示超时后自动关闭广告 */
    public Runnable dismissTask = new LoggedTask(
            ByteStringDecoder.decode(new byte[]{}, 248),
            AltStringDecoder.decode(new byte[]{}, 69)) {
        // Posted on the main handler by scheduleDismissTask; any exception is logged by LoggedTask
        // instead of thrown.
        @Override
        public void execute() throws Exception {
            dismissAd();
        }
    };

    public SplashAdController() {
        Context context = SdkContext.getContext();
        this.adMonitor = new AdMonitor<>(context,
            ByteStringDecoder.decode(new byte[]{}, 78));
        // The event reporter is given the same monitor that trackEvent uses, so both work on one
        // monitor.
        this.eventReporter = new AdEventReporter<>(context, adMonitor);
    }

    /** 展示离场：渐隐 + 移除 */
    public final void fadeOutAndDismiss() {
        Logger2.debug(
                AltStringDecoder.decode(new byte[]{}, 150),
                AltStringDecoder.decode(new byte[]{}, 14));
        // Removes the pending timeout first so dismissTask cannot run during or after the fade.
        cancelDismissTask();
        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(FADE_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationEnd(Animation animation) {
                // Cleanup waits for the animation's end so the fade stays visible; the countdown
                // timer keeps ticking until then.
                container.removeAllViews();
                container.setVisibility(View.GONE);
                countDownTimer.cancel();
            }
            @Override public void onAnimationRepeat(Animation animation) { }
        });
        // The container itself is animated, so every child fades together.
        container.startAnimation(anim);
    }
    /** 展示回调定时取消运行设置 */
    public final void cancelDismissTask() {
        // Removes only this instance's dismissTask; if it was never posted, nothing happens.
        SdkContext.getMainHandler().removeCallbacks(dismissTask);
    }
    /** 广告展示回调定时设置 */
    public final void scheduleDismissTask() {
        // Called from fadeIn, so the display limit counts from when the ad becomes visible, not
        // from the show call.
        SdkContext.getMainHandler().postDelayed(dismissTask, DISPLAY_DURATION);
    }
    /** 加载失败回调 */
    public final void notifyLoadFailed(MimoAdError error) {
        String msg = AltStringDecoder.decode(new byte[]{}, 87)
                + error.ERROR_CODE
                + AltStringDecoder.decode(new byte[]{}, 132)
                + error.ERROR_MSG;
        Logger2.error(ByteStringDecoder.decode(new byte[]{}, 234), msg);

        // Reported only when currentAd is set; show assigns it after its input checks, so a
        // failing check on a first show reports nothing here.
        if (currentAd != null) {
            AnalyticsReporter.reportAdEvent(currentAd.getUpId(), currentAd,
                    AltStringDecoder.decode(new byte[]{}, 149),
                    AltStringDecoder.decode(new byte[]{}, 227),
                    showStartTime, AltStringDecoder.decode(new byte[]{}, 166));
        }
        if (this.adListener != null) {
            // The listener gets the error's code and message, the same two values logged above.
            this.adListener.onAdLoadFailed(error.ERROR_CODE, error.ERROR_MSG);
        }
    }
    /** 广告被点击回调 */
    public final void onAdClicked() {
        Logger2.debug(ByteStringDecoder.decode(new byte[]{}, 126), ByteStringDecoder.decode(new byte[]{}, 65));
        // The listener is told before the ad ends; a repeated call still passes through
        // dismissAd's flag.
        if (this.adListener != null) this.adListener.onAdClick();
        dismissAd();
    }
    /**  广告进入渐显动效  */
    public final void fadeIn(View view) {
        Logger2.debug(AltStringDecoder.decode(new byte[]{}, 102),
                ByteStringDecoder.decode(new byte[]{}, 187));
        // The timeout is scheduled at the moment the container is shown, before the fade runs.
        scheduleDismissTask();
        container.setVisibility(View.VISIBLE);
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(FADE_DURATION);
        view.startAnimation(alpha);
    }
    /** 出现时添加具有动效的渲染效果*/
    public final void bounceIn(View view) {
        if (view == null) return;
        // A running bounce is cancelled and the same animator is reused for the new view; one is
        // created only on first use.
        if (buttonAnimator != null && buttonAnimator.isRunning()) buttonAnimator.cancel();
        if (buttonAnimator == null) buttonAnimator = new BounceInAnimator(false);
        buttonAnimator.play(view);
        buttonAnimator.start();
    }

    /** 开屏广告展示 */
    public void show(BaseAdInfo ad, ViewGroup root, SplashAd.SplashAdListener listener) {
        Logger2.debug(AltStringDecoder.decode(new byte[]{}, 88),
                AltStringDecoder.decode(new byte[]{}, 81));
        // A null ad or root fails with ERROR_3001 before any state changes, so the fields from an
        // earlier show stay as they were.
        if (ad == null || root == null) {
            Logger2.error(ByteStringDecoder.decode(new byte[]{}, 83),
                    AltStringDecoder.decode(new byte[]{}, 196) + (ad == null)
                    + AltStringDecoder.decode(new byte[]{}, 41) + (root == null));
            notifyLoadFailed(MimoAdError.ERROR_3001);
            return;
        }
        String imgLocalPath = ad.getImgLocalPath();
        // The picture is loaded from a local path, so an ad with no stored image fails with
        // ERROR_3000 instead of rendering.
        if (TextUtils.isEmpty(imgLocalPath)) {
            notifyLoadFailed(MimoAdError.ERROR_3000);
            return;
        }

        // Per-show state is reset here, before any rendering, so the same controller can show
        // again after a dismissal.
        showStartTime = System.currentTimeMillis();
        countDown = 5;
        dismissed = false;
        adListener = listener;
        // The template, and so the layout inflated below, is chosen from the Activity that hosts
        // the root view.
        templateType = SplashAdTemplateType.typeOf(ActivityUtils.findActivity(root));
        container = root;
        currentAd = ad;
        ad.setLaunchActivity(ActivityTracker.getInstance().getTopActivity());
        // Inflation, view lookups and click binding all run inside this Runnable handed to
        // MainHandler.runOnMainThread.
        MainHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adLayout = (EventRecordRelativeLayout) ViewUtils.inflate(
                            container.getContext(), templateType.getLayoutId());
                    container.addView(adLayout);
                    // Each child is looked up by resource id together with a click area type; any
                    // lookup may return null, and each later use checks for that.
                    ImageView ivPictureView = (ImageView) ViewUtils.findChildViewWithClickArea(adLayout,
                            ResourceIds.getResourceIdKindE(AltStringDecoder.decode(new byte[]{
                                    27, 114, 31, 112, 47, 92, 44, 64, 33, 82, 58,
                                    101, 7, 102, 5, 110, 9, 123, 20, 97, 15, 107}, 118)),
                            ClickAreaType.TYPE_PICTURE);

                    TextView tvAdMark = (TextView) ViewUtils.findChildViewWithClickArea(
                            adLayout, ResourceIds.getResourceIdKindE(
                            ByteStringDecoder.decode(new byte[]{}, 191)),
                            ClickAreaType.TYPE_ADMARK);

                    TextView tvAppName = (TextView) ViewUtils.findChildViewWithClickArea(
                            adLayout, ResourceIds.getResourceIdKindE(
                            AltStringDecoder.decode(new byte[]{}, 118)),
                            ClickAreaType.TYPE_BRAND);

                    TextView tvAppDescription = (TextView) ViewUtils.findChildViewWithClickArea(
                            adLayout, ResourceIds.getResourceIdKindE(
                            AltStringDecoder.decode(new byte[]{}, 35)),
                            ClickAreaType.TYPE_SUMMARY);

                    ViewGroup otherViewSplash = (ViewGroup) ViewUtils.findChildViewWithClickArea(
                            adLayout, ResourceIds.getResourceIdKindE(
                            ByteStringDecoder.decode(new byte[]{}, 136)),
                            ClickAreaType.TYPE_OTHER);

                    TextView actionButtonView = (TextView) ViewUtils.findChildViewWithClickArea(
                            adLayout, ResourceIds.getResourceIdKindE(
                            ByteStringDecoder.decode(new byte[]{}, 155)),
                            ClickAreaType.TYPE_BUTTON);

                    // Looked up without a click area, so it gets no click binding below; its item
                    // taps open the web view instead.
                    MimoTemplateFiveElementsView homeElements = (MimoTemplateFiveElementsView) ViewUtils.findChildView(
                            adLayout, ResourceIds.getResourceIdKindE(
                            AltStringDecoder.decode(new byte[]{}, 113)));

                    SplashSkipCountDownView skipCountDownView = (SplashSkipCountDownView) ViewUtils.findChildViewWithClickArea(
                            adLayout, ResourceIds.getResourceIdKindE(
                            AltStringDecoder.decode(new byte[]{}, 62)),
                            ClickAreaType.TYPE_COUNTDOWN);

                    if (ivPictureView != null) {
                        // Glide loads the local file into the picture view; the other texts come
                        // straight from the ad.
                        Glide.with(container.getContext()).load(imgLocalPath).into(ivPictureView);
                    }
                    if (tvAdMark != null) tvAdMark.setText(currentAd.getAdMarkSpannable());
                    if (tvAppName != null) tvAppName.setText(currentAd.getTemplateAppName());
                    if (tvAppDescription != null) tvAppDescription.setText(currentAd.getSummary());
                    if (actionButtonView != null) {
                        actionButtonView.setText(currentAd.getButtonName());
                        // The action button gets its text first, then starts the bounce animation.
                        bounceIn(actionButtonView);
                    }

                    if (skipCountDownView != null) {
                        // Shows the starting value before the first tick arrives.
                        skipCountDownView.setCountDown(String.valueOf(countDown));
                    }
                    if (homeElements != null) {
                        homeElements.setTextColor(Color.parseColor(
                                ByteStringDecoder.decode(new byte[]{}, 54)));
                        homeElements.a(null,
                                currentAd.getAppDeveloper(), currentAd.getAppVersion(),
                                currentAd.getAppPrivacy(), currentAd.getAppPermission(),
                                true, true);
                        // Shown only when the ad uses app elements; otherwise it takes no space.
                        homeElements.setVisibility(currentAd.isUseAppElements() ? View.VISIBLE : View.GONE);
                        homeElements.setOnItemClickListener(
                                new MimoTemplateFiveElementsView.g() {
                                    @Override public void a(View view, String url) { openWebView(url); }
                                    @Override public void b(View view, String url) { openWebView(url); }
                                });
                    }

                    // Each area gets its own listener, and each of them reports a click and ends
                    // the ad; the skip view instead tracks CLOSE and ends it.
                    bindClick(ivPictureView, createClickListener());
                    bindClick(tvAdMark, createClickListener());
                    bindClick(tvAppName, createClickListener());
                    bindClick(tvAppDescription, createClickListener());
                    bindClick(otherViewSplash, createClickListener());
                    bindClick(actionButtonView, createClickListener());
                    bindClick(skipCountDownView, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Taps after the ad has ended are ignored.
                            if (dismissed) return;
                            trackEvent(AdEvent.CLOSE);
                            dismissAd();
                        }
                    });
                    // Ticks every second, starting after one second. Example: from 5, five ticks
                    // reach 0, and later ticks keep it at 0, so the skip view never shows a
                    // negative number. The timer does not end the ad itself.
                    countDownTimer.start(1000L, 1000L, new Runnable() {
                        @Override
                        public void run() {
                                countDown -- ;
                                if (countDown <= 0){
                                    countDown = 0;
                                }
                                if (skipCountDownView != null){
                                    skipCountDownView.setCountDown(String.valueOf(countDown));
                                }
                            }
                        });

                    // Makes the container visible, schedules the timeout and fades it in.
                    SplashAdController.this.fadeIn(container);
                    // VIEW is tracked and the show reported only when rendering finished without
                    // an exception.
                    trackEvent(AdEvent.VIEW);
                    SplashAdController.this.reportShow();

                } catch (Exception e) {
                    Logger2.errorTrace(ByteStringDecoder.decode(new byte[]{}, 235),
                            AltStringDecoder.decode(new byte[]{}, 203), e);
                    // A rendering exception counts as a load failure and, in addition, as a render
                    // failure to the listener.
                    notifyLoadFailed(MimoAdError.ERROR_3001);
                    if (adListener != null) {
                        adListener.onAdRenderFailed();
                    }
                }
            }
        });
    }
    /** 开屏广告消失 */
    public final void dismissAd() {
        Logger2.debug(
                ByteStringDecoder.decode(new byte[]{}, 169),
                AltStringDecoder.decode(new byte[]{}, 219)
        );
        // The first call wins, so a click, the skip and the timeout together still fade out and
        // notify onAdDismissed once.
        if (dismissed) return;
        dismissed = true;
        fadeOutAndDismiss();
        // The listener is told right away, while the fade-out is still running.
        if (adListener != null) adListener.onAdDismissed();

    }
    /** 上报广告展示 */
    public final void reportShow() {
        Logger2.debug(AltStringDecoder.decode(new byte[]{}, 239), AltStringDecoder.decode(new byte[]{}, 26));
        // Uses showStartTime and an empty last argument, unlike the failure report.
        AnalyticsReporter.reportAdEvent(currentAd.getUpId(), currentAd,
                AltStringDecoder.decode(new byte[]{}, 71),
                ByteStringDecoder.decode(new byte[]{}, 214),
                showStartTime, "");
        
        if (this.adListener != null) {
            this.adListener.onAdShow();
        }
    }

    /** 记录广告事件，点击事件附带视图事件信息 */
    public final void trackEvent(AdEvent adEvent) {
        Logger2.debugJoined(ByteStringDecoder.decode(new byte[]{}, 62),
                new Object[0]);
        // Only CLICK carries the view event info of adLayout, so a click can be tracked only after
        // show has inflated the layout.
        if (adEvent == AdEvent.CLICK) {
            adMonitor.trackEventAsync(adEvent, currentAd, adLayout.getViewEventInfo());
        } else {
            adMonitor.trackEventAsync(adEvent, currentAd);
        }
    }

    /** 释放资源并移除广告视图 */
    public void release() {
        // Unlike dismissAd, this ends the ad at once, with no fade and no listener call.
        if (this.eventReporter != null) this.eventReporter.unregisterReceivers();
        countDownTimer.cancel();
        if (container != null) container.removeAllViews();
        cancelDismissTask();
    }

    /** 绑定点击事件 */
    public final void bindClick(View view, View.OnClickListener listener) {
        if (view == null) return;
        view.setOnClickListener(listener);
    }
    /** 打开内置WebView */
    public final void openWebView(String url) {
        try {
            // Returns quietly when there is no url, no container or no live Activity; any
            // exception below is logged instead of thrown.
            if (TextUtils.isEmpty(url) || container == null) return;
            Activity activity = ActivityUtils.findActivity(container);
            if (activity == null || ActivityUtils.isActivityGone(activity)) return;
            // Stores the ad under its id, and the same id goes into the intent as an extra.
            AdInfoStore.put(currentAd.getId(), currentAd);
            Intent intent = new Intent(activity,
                    com.miui.zeus.mimo.sdk.view.WebViewActivity.class);
            // NEW_TASK is set on the intent before it is started from the Activity found for the
            // container.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(ByteStringDecoder.decode(new byte[]{}, 84), currentAd.getId());
            intent.putExtra(AltStringDecoder.decode(new byte[]{}, 150), url);
            intent.putExtra(AltStringDecoder.decode(new byte[]{}, 145),
                    ByteStringDecoder.decode(new byte[]{}, 85));
            activity.startActivity(intent);
            Logger2.info(AltStringDecoder.decode(new byte[]{}, 209),
                    ByteStringDecoder.decode(new byte[]{}, 82));
        } catch (Exception e) {
            Logger2.errorTrace(ByteStringDecoder.decode(new byte[]{}, 39),
                    ByteStringDecoder.decode(new byte[]{}, 49), e);
        }
    }

    /** 创建广告区域点击监听：校验点击区域后上报点击并关闭广告 */
    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dismissed) return;
                // The click area type comes from the tapped view; when checkClickable refuses it,
                // nothing is tracked and the ad stays on screen.
                ClickAreaType clickAreaType = ViewUtils.getClickAreaType(view);
                if (!eventReporter.checkClickable(currentAd, clickAreaType)) return;
                Logger2.debug(ByteStringDecoder.decode(new byte[]{}, 208),
                        ByteStringDecoder.decode(new byte[]{}, 234));

                // The click is tracked first, then the reporter handles it, and onAdClicked tells
                // the listener and ends the ad.
                trackEvent(AdEvent.CLICK);

                eventReporter.onAdClick(currentAd, clickAreaType);
                SplashAdController.this.onAdClicked();
            }
        };
    }
}
