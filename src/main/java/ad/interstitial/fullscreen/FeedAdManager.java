/*
 * Loads one feed ad per request through the mediation SDK's MMAdFeed and keeps it in adsById under
 * the request's id. Later it binds that ad into a container and destroys it. The calls must come
 * in order: requestAd or loadAdIfSupported first, onAdBound only after the load has called
 * request.onLoaded, and removeAd or releaseAd last. A bind for an id that never loaded gets a "not
 * loaded" error. Each SDK callback becomes the matching AdRequest event, so request state lives in
 * AdRequest and only the SDK ad objects are kept here.
 */
package ad.interstitial.fullscreen;

import android.app.Activity;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import ad.manager.AdContainer;
import ad.manager.AdRequest;
import app.analytics3.SdkManager;
import app.device.LogUtils;

import java.util.List;

/** Feed / native mediation ads (the four feed types of PageCacheManager), like its sibling managers. */
public class FeedAdManager {
    public static final String TAG = "FeedAdManager";
    /**
     * Keyed by AdRequest.getId(), which is the numeric requestId or -1 when it is missing or not a
     * number, so all requests without an id share the -1 entry.
     */
    public SparseArray<MMFeedAd> adsById = new SparseArray<>();
    /**
     * Number of ads asked of the SDK per load; refreshMaxCount puts it back to 1 whatever types it
     * is given.
     */
    public int maxCount = 1;

    public boolean refreshMaxCount(String... types) {
        maxCount = 1;
        return true;
    }

    public void requestAd(AdRequest request) {
        loadAdIfSupported(request);
    }

    public void loadAdIfSupported(final AdRequest request) {
        // With no top activity nothing is sent to the SDK: the request goes straight to
        // STATE_FAILED and onLoaded never follows.
        Activity activity = SdkManager.getSdk().getTopActivity();
        if (activity == null) {
            request.reportError(TAG, "no activity", "", "");
            return;
        }
        MMAdConfig config = new MMAdConfig();
        config.adCount = maxCount;
        config.imageWidth = 640;
        config.imageHeight = 320;
        // The SDK gets the Application rather than the Activity, and the placement id from the
        // "placementId" parameter ("" when absent).
        new MMAdFeed(activity.getApplication(), request.getPlacementId()).load(config, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> ads) {
                // A null or empty list counts as a load error ("no fill"), which sets the request
                // to STATE_FAILED.
                if (ads == null || ads.isEmpty()) {
                    request.reportLoadError(TAG, "no fill", "", "");
                    return;
                }
                // Only the first ad is stored, replacing any earlier entry under the same id;
                // onAdBound reads it back from here.
                adsById.put(request.getId(), ads.get(0));
                request.onLoaded();
            }

            @Override
            public void onFeedAdLoadError(MMAdError error) {
                LogUtils.e(TAG, "load error " + error);
                // Code goes to errorCode; the message is empty, so with detail "300 timeout" the
                // request's errorMessage becomes " 300 timeout" with a leading space.
                request.reportLoadError(TAG, "", "" + error.errorCode, error.externalErrorCode + " " + error.errorMessage);
            }
        });
    }

    public void onAdBound(final AdRequest request, AdContainer container) {
        MMFeedAd ad = adsById.get(request.getId());
        // A missing ad or a container without an activity ends in notifyError, which is
        // reportError, so the request fails instead of binding.
        if (ad == null || container.getActivity() == null) {
            request.notifyError(TAG, "not loaded", "", "");
            return;
        }
        // The empty FrameLayout is placed in the container under the request's type before
        // registerView, so the SDK gets a view that is already in the container.
        FrameLayout layout = new FrameLayout(container.getActivity());
        container.bindView(layout, request.getType());
        ad.registerView(layout, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdShown() {
                request.onShown();
            }

            @Override
            public void onAdClicked() {
                request.onClick();
            }

            @Override
            public void onAdError(int code, String message) {
                request.notifyError(TAG, "", "" + code, message);
            }
        });
    }

    public void removeAd(AdRequest request) {
        MMFeedAd ad = adsById.get(request.getId());
        // Read before removing so the instance can still be destroyed; an unknown id makes this a
        // no-op.
        adsById.remove(request.getId());
        if (ad != null) {
            ad.destroy();
        }
    }

    public void releaseAd(AdRequest request) {
        // The request is marked closed before its ad is destroyed.
        request.onClosed();
        removeAd(request);
    }
}
