// Stand-in for the Xiaomi mediation ad SDK: a loaded reward video; shows through its
// RewardVideoAd front; the reward is the one the load's MMAdConfig names.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {
    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);
    }

    public final RewardVideoAd front;
    public final MMAdConfig config;
    public RewardVideoAdInteractionListener listener;
    public boolean destroyed;

    public MMRewardVideoAd(RewardVideoAd front, MMAdConfig config) {
        this.front = front;
        this.config = config;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) { this.listener = listener; }

    public void showAd(Activity activity) {
        final MMRewardVideoAd ad = this;
        front.showAd(activity, new RewardVideoAd.RewardVideoInteractionListener() {
            public void onAdPresent() { if (listener != null) listener.onAdShown(ad); }

            public void onAdClick() { if (listener != null) listener.onAdClicked(ad); }

            public void onAdDismissed() { if (listener != null) listener.onAdClosed(ad); }

            public void onVideoComplete() { if (listener != null) listener.onAdVideoComplete(ad); }

            public void onReward() {
                MMAdReward reward = new MMAdReward();
                reward.name = config.rewardName;
                reward.count = config.rewardCount;
                if (listener != null) listener.onAdReward(ad, reward);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        front.destroy();
    }
}
