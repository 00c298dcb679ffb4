package com.miui.zeus.mimo.sdk;

import android.app.Activity;

import app.ad.interstitial.loader.InterstitialAdLoader;

/**
 * Stand-in for the ad SDK's interstitial ad front (outside code): hands loading and showing
 * to the project's app.ad.interstitial.loader.InterstitialAdLoader.
 */
public class InterstitialAd {
    public interface InterstitialAdLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String message);
    }

    public interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onRenderFail(int code, String message);
    }

    public final InterstitialAdLoader loader = new InterstitialAdLoader();

    public void loadAd(String tagId, InterstitialAdLoadListener listener) {
        loader.loadAd(tagId, listener);
    }

    public void show(Activity activity, InterstitialAdInteractionListener listener) {
        loader.showAd(activity, listener);
    }

    public void destroy() {
        loader.releaseUiController();
    }
}
