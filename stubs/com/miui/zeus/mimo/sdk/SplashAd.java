package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;

import app.splash.ad.SplashAdLoader;

/**
 * Stand-in for the ad SDK's splash ad front (outside code): hands loading and showing to the
 * project's app.splash.ad.SplashAdLoader.
 */
public class SplashAd {
    public interface SplashAdListener {
        void onAdLoaded();

        void onAdLoadFailed(int code, String message);

        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdRenderFailed();
    }

    public final SplashAdLoader loader = new SplashAdLoader();

    public void loadAndShow(ViewGroup container, String tagId, SplashAdListener listener) {
        loader.loadSplashAd(container, tagId, listener);
    }

    public void destroy() {
        loader.destroy();
    }
}
