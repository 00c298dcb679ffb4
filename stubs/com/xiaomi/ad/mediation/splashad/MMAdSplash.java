// Stand-in for the Xiaomi mediation ad SDK: splash loader; hands load-and-show on to the
// com.miui.zeus.mimo.sdk.SplashAd front, in the container of the load's MMAdConfig.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdSplash extends MMAdBase {
    public interface SplashAdInteractionListener {
        void onAdClicked();

        void onAdDismissed();

        void onAdShow();

        void onAdSkip();

        void onError(MMAdError error);
    }

    public final SplashAd front = new SplashAd();

    public MMAdSplash(Context context, String placementId) { super(context, placementId); }

    public void load(MMAdConfig config, final SplashAdInteractionListener listener) {
        front.loadAndShow(config.container, placementId, new SplashAd.SplashAdListener() {
            public void onAdLoaded() { }

            public void onAdLoadFailed(int code, String message) { listener.onError(new MMAdError(code, message)); }

            public void onAdShow() { listener.onAdShow(); }

            public void onAdClick() { listener.onAdClicked(); }

            public void onAdDismissed() { listener.onAdDismissed(); }

            public void onAdRenderFailed() { listener.onError(new MMAdError(-1, "render failed")); }
        });
    }
}
