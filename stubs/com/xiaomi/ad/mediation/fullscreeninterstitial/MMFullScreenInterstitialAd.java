// Stand-in for the Xiaomi mediation ad SDK: a loaded full-screen interstitial; shows through its
// InterstitialAd front.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

import com.miui.zeus.mimo.sdk.InterstitialAd;

public class MMFullScreenInterstitialAd {
    public interface FullScreenInterstitialAdInteractionListener {
        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);
    }

    public final InterstitialAd front;
    public FullScreenInterstitialAdInteractionListener listener;
    public boolean destroyed;

    public MMFullScreenInterstitialAd(InterstitialAd front) { this.front = front; }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) { this.listener = listener; }

    public void showAd(Activity activity) {
        final MMFullScreenInterstitialAd ad = this;
        front.show(activity, new InterstitialAd.InterstitialAdInteractionListener() {
            public void onAdShow() { if (listener != null) listener.onAdShown(ad); }

            public void onAdClick() { if (listener != null) listener.onAdClicked(ad); }

            public void onAdClosed() { if (listener != null) listener.onAdClosed(ad); }

            public void onRenderFail(int code, String message) { if (listener != null) listener.onAdRenderFail(ad, code, message); }
        });
    }

    public void onDestroy() {
        destroyed = true;
        front.destroy();
    }
}
