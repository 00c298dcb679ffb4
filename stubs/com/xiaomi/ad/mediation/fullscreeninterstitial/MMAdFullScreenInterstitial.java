// Stand-in for the Xiaomi mediation ad SDK: full-screen interstitial loader; hands the load on
// to the com.miui.zeus.mimo.sdk.InterstitialAd front.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdFullScreenInterstitial extends MMAdBase {
    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoadError(MMAdError error);

        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);
    }

    public MMAdFullScreenInterstitial(Context context, String placementId) { super(context, placementId); }

    public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        final InterstitialAd front = new InterstitialAd();
        front.loadAd(placementId, new InterstitialAd.InterstitialAdLoadListener() {
            public void onAdRequestSuccess() { }

            public void onAdLoadSuccess() { listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd(front)); }

            public void onAdLoadFailed(int code, String message) {
                listener.onFullScreenInterstitialAdLoadError(new MMAdError(code, message));
            }
        });
    }
}
