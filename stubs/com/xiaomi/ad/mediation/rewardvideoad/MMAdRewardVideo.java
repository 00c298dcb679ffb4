// Stand-in for the Xiaomi mediation ad SDK: reward video loader; hands the load on to the
// com.miui.zeus.mimo.sdk.RewardVideoAd front.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo extends MMAdBase {
    public interface RewardVideoAdListener {
        void onRewardVideoAdLoadError(MMAdError error);

        void onRewardVideoAdLoaded(MMRewardVideoAd ad);
    }

    public MMAdRewardVideo(Context context, String placementId) { super(context, placementId); }

    public void load(final MMAdConfig config, final RewardVideoAdListener listener) {
        final RewardVideoAd front = new RewardVideoAd();
        front.loadAd(placementId, new RewardVideoAd.RewardVideoLoadListener() {
            public void onAdRequestSuccess() { }

            public void onAdLoadSuccess() { listener.onRewardVideoAdLoaded(new MMRewardVideoAd(front, config)); }

            public void onAdLoadFailed(int code, String message) {
                listener.onRewardVideoAdLoadError(new MMAdError(code, message));
            }
        });
    }
}
