/*
 * Loads and shows bottom-anchored banner ads through the mediation SDK, keying every map by the
 * request's id. scheduleBannerLoad defers createBanner by loadDelay through MainHandler.
 * createBanner builds a FrameLayout, binds it into the container, starts the load and records the
 * ad and layout under the same id. A load that arrives while the request is still loading goes to
 * showBannerAd. Its show callback reports the impression and runs cacheSlot for a pending slot
 * with the same id. initBannerWidth must run first, or bannerWidth stays 0.
 */
package ad.interstitial.fullscreen;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import ad.manager.AdContainer;
import ad.manager.AdRequest;
import ad.stats.DailyStats;
import app.analytics3.SdkManager;
import app.device.DeviceInfo;
import app.device.IntPair;
import app.device.LogUtils;
import app.device.MainHandler;
import app.util.ViewUtils;
import app.strings.OtpDecoder;
import app.strings.StringDecoder;

import java.util.List;

public class BannerAdManager {

    /**
     * banners and layouts share keys, and clearBanners and removeBanner remove the layout's view
     * together with the ad entry.
     */
    public SparseArray<MMAdBanner> banners = new SparseArray<>();
    public SparseArray<FrameLayout> layouts = new SparseArray<>();
    /**
     * Requests waiting to be hidden when a banner shows: cacheSlot adds them, scheduleBannerLoad
     * removes one, and onAdShow clears them all.
     */
    public SparseArray<AdRequest> shownSlots = new SparseArray<>();
    public int bannerWidth;
    /**
     * Milliseconds before createBanner runs; with 0 it is still posted rather than called
     * directly.
     */
    public int loadDelay = 0;

    public BannerAdManager() {
    }

    public void scheduleBannerLoad(final AdRequest request, final AdContainer container) {
        LogUtils.logInfo(OtpDecoder.decode(new byte[]{}, 164), OtpDecoder.decode(new byte[]{}, 191));
        // Dropping this id first stops onAdShow from finding the new banner's own request as a
        // pending slot and hiding it right after it appears.
        shownSlots.remove(request.getId());
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                createBanner(request, container);
            }
        }, loadDelay);
    }

    public void createBanner(final AdRequest request, final AdContainer container) {
        final Activity activity = container.getActivity();
        // With no activity there is nothing to host the view, so the failure is reported on the
        // request and nothing is added to banners or layouts.
        if (activity == null) {
            LogUtils.logError(StringDecoder.decode(new byte[]{}, 193), StringDecoder.decode(new byte[]{}, 200));
            request.reportEvent(StringDecoder.decode(new byte[]{}, 217), OtpDecoder.decode(new byte[]{}, 32), "", "");
            return;
        } else {
            LogUtils.logInfo(StringDecoder.decode(new byte[]{}, 62), StringDecoder.decode(new byte[]{}, 221));
        }
        MMAdConfig adConfig = new MMAdConfig();
        FrameLayout adContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The holder spans the full width, wraps its height and sits at the bottom centre of its
        // parent.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        adContainer.setLayoutParams(params);
        container.bindView(adContainer, StringDecoder.decode(new byte[]{}, 54));
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 100;
        // Worked example: bannerWidth 1080 gives viewHeight 1080*54/360 = 162, while 1001 gives
        // 54054/360, truncated by integer division to 150.
        adConfig.viewWidth = bannerWidth;
        // Banner view keeps a 360:54 aspect ratio
        adConfig.viewHeight = adConfig.viewWidth * 54 / 360;
        adConfig.setBannerContainer(adContainer);
        adConfig.setBannerActivity(activity);
        MMAdBanner ad = new MMAdBanner(activity, request.getPlacementId());
        // onCreate runs before load, and the ad is stored in banners right after load starts, so
        // it is registered before any callback arrives.
        ad.onCreate();
        ad.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoadError(MMAdError mmAdError) {
                // The error is logged and reported with its code, external code and message, but
                // the ad and layout stay in the maps until cleared or removed.
                String msg = StringDecoder.decode(new byte[]{}, 217) + mmAdError.errorCode + StringDecoder.decode(new byte[]{}, 134) + mmAdError.externalErrorCode + StringDecoder.decode(new byte[]{}, 45) + mmAdError.errorMessage;
                LogUtils.logError(StringDecoder.decode(new byte[]{}, 155), msg);
                request.reportEvent(OtpDecoder.decode(new byte[]{}, 81), "", mmAdError.errorCode + "",
                        StringDecoder.decode(new byte[]{}, 73) + mmAdError.externalErrorCode + OtpDecoder.decode(new byte[]{}, 240) + mmAdError.errorMessage);
            }

            @Override
            public void onBannerAdLoaded(List<MMBannerAd> mmBannerAds) {
                request.onLoaded();
                String event;
                String desc;
                String errorCode;
                String errorMsg;
                // Only a request still in STATE_LOADING can show; any other state reports a
                // separate event and the loaded ads are discarded.
                if (request.getState() == AdRequest.STATE_LOADING) {
                    // A null or empty list counts as a failed load; otherwise only the first ad is
                    // shown and the early return skips the final report.
                    if (mmBannerAds == null || mmBannerAds.size() <= 0) {
                        LogUtils.logError(StringDecoder.decode(new byte[]{}, 120), OtpDecoder.decode(new byte[]{}, 239));
                        event = OtpDecoder.decode(new byte[]{}, 163);
                        desc = StringDecoder.decode(new byte[]{}, 200);
                        errorCode = "";
                        errorMsg = "";
                    } else {
                        LogUtils.logInfo(OtpDecoder.decode(new byte[]{}, 16), OtpDecoder.decode(new byte[]{}, 51));
                        showBannerAd(request, mmBannerAds.get(0));
                        return;
                    }
                } else {
                    event = StringDecoder.decode(new byte[]{}, 157);
                    desc = StringDecoder.decode(new byte[]{}, 157);
                    errorCode = "";
                    errorMsg = "";
                }
                request.reportEvent(event, desc, errorCode, errorMsg);
            }
        });
        banners.put(request.getId(), ad);
        layouts.put(request.getId(), adContainer);
    }

    /**
     * The narrower screen side is used, so for example 2400 by 1080 gives 1080 in either
     * orientation; the types argument is ignored and the result is always true.
     */
    public boolean initBannerWidth(String... types) {
        IntPair size = DeviceInfo.getScreenSize(SdkManager.getSdk().getApplication());
        bannerWidth = size.getFirst();
        int screenHeight = size.getSecond();
        if (bannerWidth > screenHeight) {
            bannerWidth = screenHeight;
        }
        return true;
    }

    public void cacheSlot(AdRequest slot) {
        // Every banner and its layout view is removed first, and then the slot is recorded as
        // pending and hidden.
        clearBanners();
        if (slot != null) {
            MMAdBanner ad = banners.get(slot.getId());
            if (ad != null) {
                banners.remove(slot.getId());
            }

            shownSlots.put(slot.getId(), slot);
            slot.hide();
        }
    }

    public void releaseSlot(AdRequest slot) {
        slot.release();
    }

    public void clearBanners() {
        // Iterate backwards so removals don't shift the remaining indices
        for (int i = banners.size() - 1; i >= 0; i--) {
            // Keys are request ids, and the matching layout is detached from its parent only when
            // one exists.
            int index = banners.keyAt(i);
            banners.remove(index);
            FrameLayout container = layouts.get(index);
            if (container != null) {
                ViewUtils.removeView(container);
                layouts.remove(index);
            }
        }
    }

    public void removeBanner(AdRequest slot) {
        // Any exception, including the one from a null slot, is swallowed, so a failed removal
        // leaves no trace.
        try {
            int id = slot.getId();
            banners.remove(id);
            FrameLayout container = layouts.get(id);
            if (container != null) {
                ViewUtils.removeView(container);
                layouts.remove(id);
            }

            shownSlots.remove(id);
        } catch (Exception ignore) {
        }
    }

    public final void showBannerAd(final AdRequest request, final MMBannerAd ad) {
        ad.show(new MMBannerAd.AdBannerActionListener() {

            @Override
            public void onAdClicked() {
                LogUtils.logInfo(StringDecoder.decode(new byte[]{}, 173), StringDecoder.decode(new byte[]{}, 209));
                // A click is only logged and recorded; hiding happens through the dismiss or
                // render-failure callbacks.
                request.recordClick();
            }

            @Override
            public void onAdDismissed() {
                LogUtils.logInfo(StringDecoder.decode(new byte[]{}, 174), StringDecoder.decode(new byte[]{}, 210));
                request.hide();
            }

            @Override
            public void onAdRenderFail(int code, String message) {
                LogUtils.logError(OtpDecoder.decode(new byte[]{}, 152), OtpDecoder.decode(new byte[]{}, 20));
                // A render failure reports the SDK's code and message, then hides the request as a
                // dismissal would.
                request.reportEvent(OtpDecoder.decode(new byte[]{}, 203), "", code + "", message);
                request.hide();
            }

            @Override
            public void onAdShow() {
                request.onShown();
                DailyStats.reportAdInfo(request);
                // Any pending slot whose id matches the shown request goes through cacheSlot,
                // which clears every stored banner and hides that slot.
                for (int i = 0; i < shownSlots.size(); i++) {
                    int idx = shownSlots.keyAt(i);
                    AdRequest slot = shownSlots.get(idx);
                    if (slot.getId() == request.getId()) {
                        String msg = StringDecoder.decode(new byte[]{}, 252) + idx;
                        LogUtils.logInfo(StringDecoder.decode(new byte[]{}, 72), msg);
                        cacheSlot(slot);
                    }
                }

                // Clearing afterwards drops the other pending slots without hiding them, and
                // afterShow runs last, once the bookkeeping is done.
                shownSlots.clear();
                request.afterShow();
            }
        });
    }


}
