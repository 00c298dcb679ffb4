/*
 * Loads and shows a splash ad for an AdRequest through the MMAdSplash SDK, drawing the Activity
 * from a given AdContainer or, without one, from the SDK's top Activity. startSplash and
 * startSplashWithHost store the request in the shared singleton, then loadSplash builds a
 * FrameLayout, attaches it through the host or AdManager's root container, configures MMAdConfig
 * and starts the load. The SDK listener forwards events to the stored request, or logs them by
 * slot id when none is stored. release reports and dismisses the request and detaches the
 * container; it runs after dismissal, skip, error or a missing Activity.
 */
package ad.interstitial.fullscreen;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import ad.manager.AdController;
import ad.manager.AdContainer;
import ad.manager.AdManager;
import ad.manager.AdRequest;
import ad.stats.DailyStats;
import app.analytics3.SdkManager;
import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;
import app.config3.NoticeConfig;
import app.device.LogUtils;
import app.util.ViewUtils;

/**
 * Loads and shows splash ads.
 */
public class SplashAdManager {
    /**
     * Created lazily on first getInstance call; its fields hold the state of the latest splash, so
     * each new start replaces the request, slot id and container of the one before.
     */
    public static SplashAdManager instance;
    /**
     * Prepended to every log message this class writes.
     */
    public String logPrefix = ByteStringDecoder.decode(new byte[]{}, 117);
    /**
     * Set only once an Activity is found, so the no-Activity path logs whatever slot id an earlier
     * load left, or null on first use.
     */
    public String slotId;
    /**
     * Filled only on the no-host path, and may stay null when NoticeConfig returns no view.
     */
    public View adView;
    /**
     * Kept so release can remove the container of the latest load from its parent.
     */
    public FrameLayout container;
    /**
     * When null, SDK events are only logged through AdRequest.logEvent instead of reaching a
     * request.
     */
    public AdRequest request;

    public static SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }

    /**
     * Does nothing, so a request passed here is not stored; one of the start methods must run for
     * its callbacks to fire.
     */
    public void attachRequest(AdRequest adRequest) {
    }

    /**
     * Start splash loading using the Activity at the top of the current stack
     */
    public void startSplash(AdRequest request) {
        // Stored before loading because the listener callbacks and release read this field, not a
        // parameter.
        this.request = request;

        String realSlotId = request.getSlotId();
        // A null host makes loadSplash take the top Activity and attach to the root container
        // itself.
        loadSplash(realSlotId, null);
    }

    /**
     * Start splash loading using the Activity of the specified Host
     *
     * @param request Ad request
     * @param host    Ad host
     */
    public void startSplashWithHost(AdRequest request, AdContainer host) {
        this.request = request;
        String realSlotId = request.getSlotId();
        loadSplash(realSlotId, host);
    }


    public final void loadSplash(String slotId, AdContainer host) {

        Activity activity;

        if (host != null) {
            // Host was provided, get the Activity from Host
            activity = host.getActivity();
        } else {
            // No Host was provided, get the Activity from the top of the current stack
            activity = SdkManager.getSdk().getTopActivity();
        }

        // With no Activity neither the SDK object nor the container can be built, so an error is
        // reported and release runs before returning.
        if (activity == null) {
            if (request != null) {
                request.reportError(ByteStringDecoder.decode(new byte[]{}, 109),
                        ByteStringDecoder.decode(new byte[]{}, 40), "", "");
            } else {
                AdRequest.logEvent(StringDecoder2.decode(new byte[]{}, 99), AdRequest.EventType.ERROR, this.slotId);
            }
            release();
            return;
        }

        this.slotId = slotId;
        String loadLog = logPrefix + ByteStringDecoder.decode(new byte[]{}, 0)
                + this.slotId;
        LogUtils.debug(StringDecoder2.decode(new byte[]{}, 99), loadLog);

        MMAdSplash splashAd = new MMAdSplash(activity, this.slotId);
        MMAdConfig adConfig = new MMAdConfig();

        // Requests 1080 by 1920 images, a full-screen portrait size.
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.supportDeeplink = true;

        adConfig.splashAdTimeOut = 6000;

        adConfig.setSplashActivity(activity);

        // A fresh container per load; assigning it to the field lets release remove this one
        // rather than an older one.
        FrameLayout splashContainer = new FrameLayout(activity);
        container = splashContainer;

        // Any Throwable while attaching is printed and swallowed; setSplashContainer and
        // sloganColor are then skipped, yet the load below still runs.
        try {
            if (host != null) {
                // Let the Host handle adding the view
                host.bindView(splashContainer, ByteStringDecoder.decode(new byte[]{}, 210));
            } else {
                // No Host was passed: NoticeConfig provides the UI view
                adView = NoticeConfig.getInstance().createDefaultView(SdkManager.getSdk().getCurrentActivity(), false);

                // When no view is created the empty container is still attached below.
                if (null != adView) {
                    // Put the UI view onto the splash container
                    splashContainer.addView(adView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }

                // Add the splash container to the root container
                AdManager.getAdManager().getOrCreateContainer(ByteStringDecoder.decode(new byte[]{}, 35))
                        .addView(splashContainer, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // Hands the attached container to the SDK so it has a place to render the splash.
            adConfig.setSplashContainer(splashContainer);

            adConfig.sloganColor = Color.WHITE;

        } catch (Throwable e) {
            e.printStackTrace();
        }

        String loadingLog = logPrefix + ByteStringDecoder.decode(new byte[]{}, 3);
        LogUtils.info(ByteStringDecoder.decode(new byte[]{}, 241), loadingLog);

        // The callbacks read the request and slotId fields when they fire, so a later start before
        // they fire changes which request they notify.
        splashAd.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdClicked() {
                String log = logPrefix + ByteStringDecoder.decode(new byte[]{}, 127);
                LogUtils.info(ByteStringDecoder.decode(new byte[]{}, 156), log);
                if (request != null) {
                    request.notifyClicked();
                } else {
                    AdRequest.logEvent(StringDecoder2.decode(new byte[]{}, 41), AdRequest.EventType.CLICK, slotId);
                }
            }

            @Override
            public void onAdDismissed() {
                String log = logPrefix + StringDecoder2.decode(new byte[]{}, 193);
                LogUtils.info(ByteStringDecoder.decode(new byte[]{}, 232), log);
                if (request != null) {
                    request.notifyClosed();
                }
                release();
            }

            @Override
            public void onAdShow() {
                String log = logPrefix + StringDecoder2.decode(new byte[]{}, 246);
                LogUtils.info(ByteStringDecoder.decode(new byte[]{}, 34), log);
                // Runs before the null check, with whatever request is stored at that moment.
                DailyStats.reportAdInfo(request);
                if (request != null) {
                    request.notifyShown();
                    // With no request, the else branch logs the matching pair as separate SHOW and
                    // SHOWN events.
                    request.reportShown();
                } else {
                    AdRequest.logEvent(StringDecoder2.decode(new byte[]{}, 48), AdRequest.EventType.SHOW, slotId);
                    AdRequest.logEvent(StringDecoder2.decode(new byte[]{}, 220), AdRequest.EventType.SHOWN, slotId);
                }
            }

            @Override
            public void onAdSkip() {
                // Skipping is handled like dismissal: the request is told it closed, then release
                // runs.
                String log = logPrefix + StringDecoder2.decode(new byte[]{}, 79);
                LogUtils.info(StringDecoder2.decode(new byte[]{}, 199), log);
                if (request != null) {
                    request.notifyClosed();
                }
                release();
            }

            @Override
            public void onError(MMAdError error) {
                // Builds one log line from the SDK's error code, external error code and message.
                String errorLog = logPrefix + StringDecoder2.decode(new byte[]{}, 205)
                        + error.errorCode + ByteStringDecoder.decode(new byte[]{}, 205)
                        + error.externalErrorCode + StringDecoder2.decode(new byte[]{}, 163) + error.errorMessage;
                LogUtils.info(ByteStringDecoder.decode(new byte[]{}, 19), errorLog);

                if (request != null) {
                    // The error code goes in as a string in the third argument; the external code
                    // and message are joined into the fourth.
                    request.reportError(ByteStringDecoder.decode(new byte[]{}, 164), "", String.valueOf(error.errorCode),
                            ByteStringDecoder.decode(new byte[]{}, 87) + error.externalErrorCode + ByteStringDecoder.decode(new byte[]{}, 124) + error.errorMessage);
                } else {
                    AdRequest.logEvent(StringDecoder2.decode(new byte[]{}, 55), AdRequest.EventType.ERROR, slotId);
                }
                release();
            }
        });
    }


    /**
     * On dismissal and skip, notifyClosed has already run on the request before this.
     */
    public final void release() {
        if (request != null) {
            // Reports the ad id to AdController before dismissing the request.
            AdController.obtain().reportAd(request.getAdId());
            request.dismiss();
        } else {
            AdRequest.logEvent(StringDecoder2.decode(new byte[]{}, 179), AdRequest.EventType.CLOSE, slotId);
        }
        ViewUtils.removeFromParent(container);
    }

}
