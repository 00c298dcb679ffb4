/*
 * Renders a feed ad and reports what happens to it. createView inflates the layout, binds the ad
 * to its video view and records a VIEW event. render stores the host activity, container and
 * listener, registers activity callbacks unless the ad is known to be non-video, and posts an
 * exposure check to the main thread. Clicks, closes and video state changes from the video view
 * are passed to the event reporter, the ad monitor and the external listener. Teardown goes
 * through release, which runs on close or when an activity of the host class is destroyed.
 */
package ad.feed.render;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.FeedAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.video.feed.FeedVideoView;
import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;

import ad.click.launch.AdEventReporter;
import ad.view.overlay.ExposureChecker;
import app.support.ActivityTracker;
import app.ads.tracking.AdMonitor;
import app.strings.NativeInterfaceGlue;
import app.strings.StringDecoder2;
import app.sdk.support.Logger2;
import app.util.ResourceIds;
import app.util.SdkContext;
import app.util.ViewUtils;
import sdk.ads.core.impl.base.util.analytics.AnalyticsReporter;

/**
 * 信息流广告渲染器。负责：
 * 1. 创建信息流广告布局
 * 2. 视频信息流随所在 Activity 暂停、恢复
 * 3. 曝光检测，广告可见时上报曝光事件并通知外部
 * 4. 点击处理，分发到事件上报器和外部监听器
 */
public class FeedAdRenderer {
    private BaseAdInfo adInfo;
    private Activity activity;
    private View adView;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private AdEventReporter<BaseAdInfo> eventReporter;
    /**
     * Set once callbacks have been attempted, so repeated render calls do not register them again.
     */
    private  boolean lifecycleRegistered = false;
    private EventRecordFrameLayout eventRecordLayout;
    private FeedVideoView videoView;
    /**
     * Kept separately from the view so a mute setting made before createView is applied when the
     * video view is built; starts muted.
     */
    private boolean videoMuted = true;
    private FeedAd.FeedInteractionListener interactionListener;
    private ViewGroup container;
    private AdMonitor<BaseAdInfo> adMonitor;
    private ExposureChecker exposureChecker;
    private Handler mainHandler;

    /**
     * The event reporter shares this ad monitor, so click handling and event tracking go to the
     * same monitor. The handler is bound to the main looper, so exposure checks run on the UI
     * thread.
     */
    public FeedAdRenderer() {
        Context context = SdkContext.getContext();
        AdMonitor<BaseAdInfo> adMonitor = new AdMonitor<BaseAdInfo>(context, NativeInterfaceGlue.decode(new byte[]{}, 28));

        this.adMonitor = adMonitor;
        this.eventReporter = new AdEventReporter<BaseAdInfo>(context, adMonitor);

        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Must follow createView, because the exposure callback reads adInfo and the lifecycle
     * callbacks use the video view created there.
     */
    public void render(final Activity activity, ViewGroup container, BaseAdInfo adInfo, FeedAd.FeedInteractionListener listener) {
        Logger2.debugJoined(StringDecoder2.decode(new byte[]{}, 82), NativeInterfaceGlue.decode(new byte[]{}, 18), adInfo == null ? "" : adInfo.getUpId());
        this.adInfo = adInfo;
        this.activity = activity;
        this.container = container;
        this.interactionListener = listener;
        registerActivityCallbacks();

        exposureChecker = new ExposureChecker(mainHandler, container, new ExposureChecker.ExposureListener() {
            @Override
            public void onAdShow() {
                onAdShown();
            }
        });
        // Removing before posting means this checker runnable is never queued twice on the
        // handler.
        mainHandler.removeCallbacks(exposureChecker);
        mainHandler.post(exposureChecker);
    }

    private void registerActivityCallbacks() {
        if(lifecycleRegistered) {
            return;
        }
        // A null adInfo does not return here, so callbacks are still registered when the ad type
        // is unknown.
        if(adInfo != null && !adInfo.isVideoAd()){
            return;
        }
        lifecycleRegistered = true;
        Application app = SdkContext.getApplication();
        if(app == null) {
            Logger2.error(NativeInterfaceGlue.decode(new byte[]{}, 174), StringDecoder2.decode(new byte[]{}, 149));
            return;
        }
        // Activities are matched by canonical class name, so another instance of the same Activity
        // class also triggers these callbacks.
        final String activityName = this.activity.getClass().getCanonicalName();
        // The callbacks object is reused if one exists; unregisterLifecycle sets it back to null.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Reacts only when a video view exists, the ad is a video ad and the resumed
                    // activity is of the host class.
                    if (videoView != null && adInfo.isVideoAd() && TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                        videoView.l();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (videoView != null && adInfo.isVideoAd() && TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                        videoView.i();
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Destroying any activity of the host class tears down this renderer.
                    if (TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                        release();
                    }
                }
            };
        }
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Returns null and reports a render failure when adInfo is null. If inflation or binding
     * throws, it returns whatever adView was assigned before the exception, which may be null, and
     * also reports a render failure.
     */
    public View createView(BaseAdInfo adInfo) {
        View root;
        if(adInfo == null) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 231), NativeInterfaceGlue.decode(new byte[]{}, 128));
            notifyRenderFail();
            return null;
        }
        try {
            this.adInfo = adInfo;
            // Records the launch activity from ActivityTracker on the ad info before the views are
            // built.
            adInfo.setLaunchActivity(ActivityTracker.getInstance().getLaunchActivity());
            initViews();

            this.reportEvent(AdEvent.VIEW);

            root = this.adView;
        } catch (Exception e) {
            root = this.adView;
            Logger2.errorTrace(StringDecoder2.decode(new byte[]{}, 106), NativeInterfaceGlue.decode(new byte[]{}, 119), e);
            this.notifyRenderFail();
        }

        return root;
    }

    private void notifyRenderFail() {
        Logger2.error(NativeInterfaceGlue.decode(new byte[]{}, 129), StringDecoder2.decode(new byte[]{}, 33));
        if (interactionListener != null) {
            // Every render failure is reported to the listener with the same error, ERROR_3001.
            interactionListener.onRenderFail(MimoAdError.ERROR_3001.ERROR_CODE, MimoAdError.ERROR_3001.ERROR_MSG);
        }
    }

    public void unregisterLifecycle() {
        Application app = SdkContext.getApplication();
        if (app == null) {
            Logger2.error(NativeInterfaceGlue.decode(new byte[]{}, 129), NativeInterfaceGlue.decode(new byte[]{}, 209));
            return;
        }
        // Clearing the field after unregistering makes a second call a no-op, because release can
        // be reached more than once (on close and on activity destroy).
        if (lifecycleCallbacks != null) {
            app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }

    }

    /**
     * Runs when the exposure checker finds the ad visible. The listener is notified first, then
     * the show event goes to analytics, stamped with the current time.
     */
    private void onAdShown() {
        Logger2.debug(NativeInterfaceGlue.decode(new byte[]{}, 24), StringDecoder2.decode(new byte[]{}, 102));
        if (this.interactionListener != null) {
            this.interactionListener.onAdShow();
        }

        AnalyticsReporter.reportAdEvent(this.adInfo.getUpId(), this.adInfo, NativeInterfaceGlue.decode(new byte[]{}, 136), StringDecoder2.decode(new byte[]{}, 250), System.currentTimeMillis(), "");
    }

    /**
     * Destroys the event reporter, cancels any pending exposure check, unregisters lifecycle
     * callbacks and drops the activity reference.
     */
    public void release() {
        if (this.eventReporter != null) {
            this.eventReporter.destroy();
        }
        if (this.exposureChecker != null) {
            this.mainHandler.removeCallbacks(exposureChecker);
        }
        unregisterLifecycle();
        this.activity = null;
    }

    /**
     * Applies the setting at once if the view exists and stores it for a view built later.
     */
    public void setVideoMuted(boolean mute) {
        if (this.videoView != null) {
            this.videoView.setVideoMute(mute);
        }

        this.videoMuted = mute;
    }

    /**
     * Order: notify the listener, empty the container, record CLOSE through the ad monitor, then
     * release.
     */
    private void handleClose() {
        Logger2.debug(StringDecoder2.decode(new byte[]{}, 1), StringDecoder2.decode(new byte[]{}, 131));
        if (this.interactionListener != null) {
            this.interactionListener.onAdClosed();
        }

        if (this.container != null) {
            this.container.removeAllViews();
        }

        this.reportEvent(AdEvent.CLOSE);
        this.release();
    }

    private void initViews() {
        // Inflates the feed layout into adView and finds the event-record frame inside it. Click
        // tracking later reads view event info from that frame.
        this.eventRecordLayout = (EventRecordFrameLayout) ViewUtils.findChildView(this.adView = ViewUtils.inflate(SdkContext.getContext(), ResourceIds.getResourceIdKindD(NativeInterfaceGlue.decode(new byte[]{}, 161))), ResourceIds.getResourceIdKindE(StringDecoder2.decode(new byte[]{}, 23)));

        this.videoView = (FeedVideoView) ViewUtils.findChildView(this.adView, ResourceIds.getResourceIdKindE(NativeInterfaceGlue.decode(new byte[]{}, 226)));
        // The stored mute state is applied before the ad info is passed to the video view.
        this.videoView.setVideoMute(this.videoMuted);
        this.videoView.a(this.adInfo);
        this.videoView.setInteractionListener(new FeedVideoView.f() {
            @Override
            public void a(View v) {
                ClickAreaType clickType = ViewUtils.getClickAreaType(v);
                // The event reporter decides from the clicked area whether this click counts; when
                // it does not, nothing is reported and the listener is not told.
                if (!FeedAdRenderer.this.eventReporter.shouldHandleClick(adInfo, clickType)) {
                    return;
                }

                Logger2.debug(StringDecoder2.decode(new byte[]{}, 62), StringDecoder2.decode(new byte[]{}, 0));
                FeedAdRenderer.this.eventReporter.handleClick(adInfo, clickType);
                reportEvent(AdEvent.CLICK);
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }

            }

            @Override
            public void a() {
                // A close from the video view goes through the same close path, which ends in
                // release.
                handleClose();
            }

            @Override
            public void onVideoStart() {
                if (interactionListener != null) {
                    interactionListener.onVideoStart();
                }

            }

            @Override
            public void onVideoResume() {
                if (interactionListener != null) {
                    interactionListener.onVideoResume();
                }

            }

            @Override
            public void onVideoPause() {
                if (interactionListener != null) {
                    interactionListener.onVideoPause();
                }

            }
        });
    }

    private void reportEvent(AdEvent event) {
        Logger2.debugJoined(StringDecoder2.decode(new byte[]{}, 103));

        // Only CLICK events carry the view event info recorded by the event-record frame; all
        // other events are tracked with the ad info alone. Both calls track asynchronously.
        if(event == AdEvent.CLICK) {
            this.adMonitor.trackEventAsync(event, this.adInfo, eventRecordLayout.getViewEventInfo());
        } else {
            this.adMonitor.trackEventAsync(event, this.adInfo);
        }
    }
}
