/*
 * Loads, shows and disposes of reward video ads for ad requests, and reports each stage back to
 * the request. loadRewardVideo stores a loaded ad in adsById under the request id, and
 * showRewardVideo later looks it up there and shows it on the current activity. The show listener
 * records whether a reward was earned in the shared rewarded flag. dismissAd reads that flag when
 * the ad closes, reports either a reward or an error, finishes the request and removes its ad from
 * the map.
 */
package ad.interstitial.fullscreen;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import ad.manager.AdContainer;
import ad.manager.AdRequest;
import ad.stats.DailyStats;
import app.config3.NoticeConfig;
import app.analytics3.SdkManager;
import app.device.LogUtils;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActivityViewCallback {
    /**
     * Prefix added to every log message this class writes.
     */
    public String tag = StringDecoder2.decode(new byte[]{}, 255);
    /**
     * One flag for the whole instance, not one per request. showRewardVideo clears it, onAdReward
     * or onAdVideoComplete sets it, and dismissAd reads it.
     */
    public boolean rewarded;
    /**
     * Maps a request id to its loaded ad. Load callbacks add entries, dismissAd removes them, and
     * destroyAd keeps the key but sets its value to null.
     */
    public HashMap<Integer, MMRewardVideoAd> adsById = new HashMap<>();

    /**
     * Works only after loadRewardVideo has stored an ad for the same request id. It uses the SDK's
     * current activity, while loading uses the top activity.
     */
    public void showRewardVideo(final AdRequest request, AdContainer listener) {
        MMRewardVideoAd rewardVideoAd = adsById.get(request.getId());
        Activity activity = SdkManager.getSdk().getCurrentActivity();
        // Without an activity the ad stays in the map, so showing can be tried again later.
        if (activity == null) {
            String showPosLog = tag + StringDecoder.decode(new byte[]{}, 86);
            LogUtils.error(StringDecoder.decode(new byte[]{}, 25), showPosLog);
            request.reportError(StringDecoder.decode(new byte[]{}, 161), StringDecoder.decode(new byte[]{}, 253), "", "");
            return;
        }
        if (rewardVideoAd != null) {
            // Cleared before the listener is attached, so a reward from an earlier show cannot
            // carry over into this one.
            rewarded = false;
            rewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                    String showPosLog = tag + StringDecoder2.decode(new byte[]{}, 207);
                    LogUtils.info(StringDecoder.decode(new byte[]{}, 64), showPosLog);
                    request.reportShown();
                    DailyStats.reportAdInfo(request);
                }

                @Override
                public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                    String showPosLog = tag + StringDecoder.decode(new byte[]{}, 68);
                    LogUtils.info(StringDecoder.decode(new byte[]{}, 72), showPosLog);
                    // Either a reward callback or a finished video marks the show as rewarded. A
                    // skipped video leaves the flag unchanged.
                    rewarded = true;
                }

                @Override
                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                    String showPosLog = tag + StringDecoder.decode(new byte[]{}, 10);
                    LogUtils.info(StringDecoder2.decode(new byte[]{}, 242), showPosLog);
                    request.reportClick();
                }

                @Override
                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                    String showPosLog = tag + StringDecoder2.decode(new byte[]{}, 98);
                    LogUtils.info(StringDecoder.decode(new byte[]{}, 113), showPosLog);
                    // Closing is the only path from this listener to dismissAd, which reports the
                    // outcome, finishes the request and frees the ad.
                    dismissAd(request);
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                    String showPosLog = tag + StringDecoder.decode(new byte[]{}, 106);
                    LogUtils.info(StringDecoder.decode(new byte[]{}, 246), showPosLog);
                    rewarded = true;
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                    String showPosLog = tag + StringDecoder2.decode(new byte[]{}, 36);
                    LogUtils.info(StringDecoder.decode(new byte[]{}, 139), showPosLog);
                }

                @Override
                public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                    String showPosLog = tag + StringDecoder2.decode(new byte[]{}, 127) + mmAdError.errorCode + StringDecoder.decode(new byte[]{}, 7) + mmAdError.externalErrorCode + StringDecoder.decode(new byte[]{}, 115) + mmAdError.errorMessage;
                    LogUtils.error(StringDecoder.decode(new byte[]{}, 79), showPosLog);
                    // A show error is reported but does not finish the request or remove the ad
                    // from the map.
                    request.reportError(StringDecoder.decode(new byte[]{}, 171), "", mmAdError.errorCode + "", StringDecoder.decode(new byte[]{}, 5) + mmAdError.externalErrorCode + StringDecoder.decode(new byte[]{}, 87) + mmAdError.errorMessage);
                }
            });
            rewardVideoAd.showAd(activity);
        } else {
            String showPosLog = tag + StringDecoder2.decode(new byte[]{}, 55);
            LogUtils.error(StringDecoder.decode(new byte[]{}, 212), showPosLog);
            request.reportError(StringDecoder2.decode(new byte[]{}, 192), StringDecoder.decode(new byte[]{}, 29), "", "");
        }
    }

    /**
     * Ignores a null request. Otherwise the order is: report the outcome, log it, finish the
     * request, then drop its ad.
     */
    public void dismissAd(AdRequest request) {
        if (request == null) {
            return;
        }
        if (rewarded) {
            request.notifyRewarded();
        } else {
            request.reportError(StringDecoder.decode(new byte[]{}, 120), StringDecoder2.decode(new byte[]{}, 25), "", "");
        }
        String showPosLog = tag + StringDecoder.decode(new byte[]{}, 72) + rewarded;
        LogUtils.info(StringDecoder.decode(new byte[]{}, 67), showPosLog);
        request.finish();
        // The map is public and could be replaced from outside the class, so it is checked for
        // null before use.
        if (adsById != null && adsById.size() > 0) {
            Iterator<Map.Entry<Integer, MMRewardVideoAd>> iterator = adsById.entrySet().iterator();
            while (iterator.hasNext()) {
                // Removal goes through the iterator so the map is not changed while it is being
                // walked. For example, with ids 3 and 7 stored, closing request 7 leaves only 3.
                if (iterator.next().getKey().intValue() == request.getId()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns true for any arguments, including none.
     */
    public boolean isAvailable(final String... feature) {
        return true;
    }

    /**
     * Requests one ad for the request's placement. On success the ad is stored and the request is
     * told it is loaded and ready.
     */
    public void loadRewardVideo(final AdRequest request) {
        Activity currentActivity = SdkManager.getSdk().getTopActivity();
        if (currentActivity == null) {
            String msg = tag + StringDecoder.decode(new byte[]{}, 71);
            LogUtils.error(StringDecoder.decode(new byte[]{}, 138), msg);
            request.reportError(StringDecoder.decode(new byte[]{}, 204), StringDecoder2.decode(new byte[]{}, 201), "", "");
            return;
        }

        MMAdRewardVideo rewardVideo = new MMAdRewardVideo(currentActivity.getApplication(), request.getPlacementId());
        String msg = tag + StringDecoder.decode(new byte[]{}, 140);
        LogUtils.info(StringDecoder2.decode(new byte[]{}, 63), msg);
        // The size set here is a default that both orientation branches below overwrite.
        final MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.rewardCount = 5;
        adConfig.rewardName = StringDecoder.decode(new byte[]{}, 4);
        adConfig.userId = StringDecoder.decode(new byte[]{}, 31);
        // Only orientation 0 selects a horizontal 1920x1080 image and view. Any other value
        // selects a vertical 1080x1920 layout.
        if (NoticeConfig.getInstance().getScreenOrientation() == 0) {
            //横屏,landscape 景色，风景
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
        adConfig.setRewardVideoActivity(currentActivity);
        rewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                // A load failure stores nothing in the map, so a later show for this request
                // reports a missing ad.
                String msg = tag + StringDecoder.decode(new byte[]{}, 250) + mmAdError.errorCode + StringDecoder.decode(new byte[]{}, 116) + mmAdError.externalErrorCode +
                        StringDecoder2.decode(new byte[]{}, 108) + mmAdError.errorMessage;
                LogUtils.error(StringDecoder.decode(new byte[]{}, 92), msg);
                request.reportLoadError(StringDecoder2.decode(new byte[]{}, 194), "", mmAdError.errorCode + "",
                        StringDecoder2.decode(new byte[]{}, 231) + mmAdError.externalErrorCode + StringDecoder.decode(new byte[]{}, 79) + mmAdError.errorMessage);
            }

            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                String msg = tag + StringDecoder.decode(new byte[]{}, 131);
                LogUtils.info(StringDecoder2.decode(new byte[]{}, 41), msg);
                // The ad must be stored before the ready report, so that a show started in
                // response to that report can find it.
                adsById.put(request.getId(), mmRewardVideoAd);
                request.reportLoaded();
                request.reportReady();
            }

        });
    }

    /**
     * Any exception is swallowed here, including one from a null request.
     */
    public void destroyAd(AdRequest request) {
        try {
            int id = request.getId();
            MMRewardVideoAd rewardVideoAd = adsById.get(id);
            if (rewardVideoAd != null) {
                // The key stays in the map with a null value. showRewardVideo then takes the
                // missing-ad path, and dismissAd still removes the key.
                adsById.put(id, null);
                rewardVideoAd.destroy();
            }
        } catch (Exception ex) {

        }
    }
}
