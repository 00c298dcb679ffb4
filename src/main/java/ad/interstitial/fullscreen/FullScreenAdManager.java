/*
 * Loads and shows full-screen interstitial ads through the mediation SDK for AdRequest objects,
 * keyed by request id. loadAd builds a config sized to the configured screen orientation, loads an
 * ad and stores it in adsById on success. showAd later looks the ad up by the same id, attaches a
 * listener that forwards shown, clicked, closed and render-failure events to the request, and
 * shows it after a short delay. The adShown flag links the shown callback to the closed callback.
 * destroyAd and releaseAd dispose of a stored ad outside the normal close path.
 */
package ad.interstitial.fullscreen;

import android.app.Activity;
import android.util.SparseArray;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import ad.manager.AdContainer;
import ad.manager.AdController;
import ad.manager.AdRequest;
import ad.stats.DailyStats;
import app.analytics3.SdkManager;
import app.config3.NoticeConfig;
import app.device.LogUtils;
import app.device.MainHandler;
import app.strings.SecondaryStringDecoder;
import app.strings.StringDecoder;

public class FullScreenAdManager {

    /**
     * Set false before each show and true in onAdShown, and onAdClosed reports the finish only
     * when it is true, so a close with no prior shown callback yields onClosed alone. There is one
     * flag for the whole manager, not one per request.
     */
    public boolean adShown;
    /**
     * Loaded ads keyed by request id. An entry is added in the load callback and removed on close,
     * on render failure or by destroyAd, so showAd must follow a successful load that used the
     * same id.
     */
    public SparseArray<MMFullScreenInterstitialAd> adsById = new SparseArray<>();

    /**
     * Without a top activity the request gets an error and nothing is loaded. Otherwise the result
     * arrives later through the listener rather than as a return value.
     */
    public void loadAd(final AdRequest request) {
        LogUtils.d(StringDecoder.decode(new byte[]{}, 127), SecondaryStringDecoder.decode(new byte[]{}, 50) + request.getId());
        Activity topActivity = SdkManager.getSdk().getTopActivity();
        if (topActivity == null) {
            LogUtils.e(SecondaryStringDecoder.decode(new byte[]{}, 175), SecondaryStringDecoder.decode(new byte[]{}, 7));
            request.notifyError(StringDecoder.decode(new byte[]{}, 251), StringDecoder.decode(new byte[]{}, 114), "", "");
            return;
        }
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.setInsertActivity(topActivity);

        // A value of 0 selects the landscape layout
        boolean horizontal = NoticeConfig.getInstance().getScreenOrientation() == 0;
        if (horizontal) {
            // Landscape uses 1920 wide by 1080 high for both the image and the view, and the
            // portrait branch swaps the two numbers.
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            adConfig.imageHeight = 1080;
            adConfig.imageWidth = 1920;
            adConfig.viewWidth = 1920;
            adConfig.viewHeight = 1080;
        } else {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
        }
        MMAdFullScreenInterstitial interstitial = new MMAdFullScreenInterstitial(SdkManager.getSdk().getApplication(), request.getPlacementId());
        // onCreate runs before load on the new interstitial object. That object is not kept; only
        // the ad handed to the load callback is stored.
        interstitial.onCreate();
        interstitial.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mMAdError) {
                LogUtils.d(SecondaryStringDecoder.decode(new byte[]{}, 72), StringDecoder.decode(new byte[]{}, 48) + mMAdError.errorCode + SecondaryStringDecoder.decode(new byte[]{}, 18) + mMAdError.toString() + SecondaryStringDecoder.decode(new byte[]{}, 206) + mMAdError.errorMessage);
                // The SDK error code is passed as a string, and the external code and the message
                // are joined into the last argument.
                request.notifyLoadError(SecondaryStringDecoder.decode(new byte[]{}, 167), "", "" + mMAdError.errorCode, SecondaryStringDecoder.decode(new byte[]{}, 138) + mMAdError.externalErrorCode + StringDecoder.decode(new byte[]{}, 16) + mMAdError.errorMessage);
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd interstitialAd) {
                LogUtils.d(SecondaryStringDecoder.decode(new byte[]{}, 110), StringDecoder.decode(new byte[]{}, 175) + request.getId());
                // The ad is stored before the request is notified, so anything that notifyLoaded
                // starts can already find it by id.
                FullScreenAdManager.this.adsById.put(request.getId(), interstitialAd);
                request.setLoaded();
                request.notifyLoaded();
            }
        });
    }

    /**
     * Requires an activity on the container and a stored ad for the request id. If either is
     * missing, the request gets notifyError and nothing is shown.
     */
    public void showAd(final AdRequest request, final AdContainer container) {
        LogUtils.d(SecondaryStringDecoder.decode(new byte[]{}, 212), StringDecoder.decode(new byte[]{}, 199) + request.getId());
        final MMFullScreenInterstitialAd interstitialAd = this.adsById.get(request.getId());
        if (container.getActivity() == null) {
            LogUtils.d(StringDecoder.decode(new byte[]{}, 9), StringDecoder.decode(new byte[]{}, 139));
            request.notifyError(SecondaryStringDecoder.decode(new byte[]{}, 156), SecondaryStringDecoder.decode(new byte[]{}, 47), "", "");
        } else if (interstitialAd == null || container.getActivity() == null) {
            LogUtils.d(SecondaryStringDecoder.decode(new byte[]{}, 90), SecondaryStringDecoder.decode(new byte[]{}, 215));
            request.notifyError(SecondaryStringDecoder.decode(new byte[]{}, 220), SecondaryStringDecoder.decode(new byte[]{}, 177), "", "");
        } else {
            // Reset before the listener is attached, so a true value left from an earlier show
            // does not trigger onAdFinished for this one.
            this.adShown = false;
            interstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdClosed(MMFullScreenInterstitialAd interstitialAd) {
                    LogUtils.d(StringDecoder.decode(new byte[]{}, 236), SecondaryStringDecoder.decode(new byte[]{}, 159));
                    if (FullScreenAdManager.this.adShown) {
                        request.onAdFinished();
                    }
                    request.onClosed();
                    // After a close the entry is removed and the ad destroyed, so the same request
                    // id must be loaded again before another show.
                    FullScreenAdManager.this.adsById.remove(request.getId());
                    interstitialAd.onDestroy();
                }

                @Override
                public void onAdShown(MMFullScreenInterstitialAd interstitialAd) {
                    LogUtils.d(SecondaryStringDecoder.decode(new byte[]{}, 36), StringDecoder.decode(new byte[]{}, 119) + request.getId());
                    FullScreenAdManager.this.adShown = true;
                    request.onShown();
                    DailyStats.reportAdInfo(request);
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd interstitialAd) {
                    LogUtils.d(SecondaryStringDecoder.decode(new byte[]{}, 139), SecondaryStringDecoder.decode(new byte[]{}, 31));
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd interstitialAd, int code, String msg) {
                    LogUtils.d(StringDecoder.decode(new byte[]{}, 171), StringDecoder.decode(new byte[]{}, 47) + code + StringDecoder.decode(new byte[]{}, 129) + msg);
                    // A render failure goes to notifyError instead of onClosed, and it discards
                    // the ad the same way a close does.
                    request.notifyError(StringDecoder.decode(new byte[]{}, 183), "", "" + code, msg);
                    FullScreenAdManager.this.adsById.remove(request.getId());
                    interstitialAd.onDestroy();
                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd interstitialAd) {
                    LogUtils.d(SecondaryStringDecoder.decode(new byte[]{}, 106), SecondaryStringDecoder.decode(new byte[]{}, 188));
                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd interstitialAd) {
                    LogUtils.d(SecondaryStringDecoder.decode(new byte[]{}, 75), SecondaryStringDecoder.decode(new byte[]{}, 182));
                    request.onClicked();
                }
            });
            // The show runs 500 ms later on the main handler. It reads the container's activity
            // again at that moment, so it may not be the activity checked above.
            MainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.showAd(container.getActivity());
                }
            }, 500L);
        }
    }

    /**
     * Ignores its arguments and returns true in every case.
     */
    public boolean isAvailable(String... strArr) {
        return true;
    }

    /**
     * Removes the entry and destroys the ad. Any exception is caught and dropped, including the
     * one from calling onDestroy on a missing entry or from a null request, so the call never
     * throws.
     */
    public void destroyAd(AdRequest adRequest) {
        try {
            int id = adRequest.getId();
            MMFullScreenInterstitialAd interstitialAd = this.adsById.get(id);
            this.adsById.remove(id);
            interstitialAd.onDestroy();
        } catch (Exception e) {
        }
    }

    /**
     * A null request does nothing. Otherwise the request is closed, any stored ad is destroyed and
     * the request's report info goes to the controller; unlike destroyAd, the entry stays in
     * adsById.
     */
    public void releaseAd(AdRequest adRequest) {
        if (adRequest != null) {
            adRequest.onClosed();
            MMFullScreenInterstitialAd interstitialAd = this.adsById.get(adRequest.getId());
            if (interstitialAd != null) {
                interstitialAd.onDestroy();
            }
            AdController.obtain().reportAd(adRequest.getReportInfo());
        }
    }
}
