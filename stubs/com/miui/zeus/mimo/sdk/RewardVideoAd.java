package com.miui.zeus.mimo.sdk;

import android.app.Activity;

import app.reward.loader.RewardVideoLoader;

/**
 * Stand-in for the ad SDK's reward video front (outside code): hands loading and showing to
 * the project's app.reward.loader.RewardVideoLoader.
 */
public class RewardVideoAd {
    public interface RewardVideoLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String message);
    }

    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onAdClick();

        void onAdDismissed();

        void onVideoComplete();

        void onReward();
    }

    public final RewardVideoLoader loader = new RewardVideoLoader();

    public void loadAd(String tagId, RewardVideoLoadListener listener) {
        loader.loadAd(tagId, listener);
    }

    public void showAd(Activity activity, RewardVideoInteractionListener listener) {
        loader.showAd(activity, listener);
    }

    public void destroy() {
        loader.releaseAd();
    }
}
