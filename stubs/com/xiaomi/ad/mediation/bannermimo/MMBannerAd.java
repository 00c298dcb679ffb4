// Stand-in for the Xiaomi mediation ad SDK: a loaded banner; shows through its BannerAd front
// in the activity and container of the load's MMAdConfig.
package com.xiaomi.ad.mediation.bannermimo;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.xiaomi.ad.mediation.MMAdConfig;

public class MMBannerAd {
    public interface AdBannerActionListener {
        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String message);

        void onAdShow();
    }

    public final BannerAd front;
    public final MMAdConfig config;
    public AdBannerActionListener listener;

    public MMBannerAd(BannerAd front, MMAdConfig config) {
        this.front = front;
        this.config = config;
    }

    public void show(final AdBannerActionListener listener) {
        this.listener = listener;
        front.showAd(config.activity, config.container, 1f, new BannerAd.BannerInteractionListener() {
            public void onAdClick() { listener.onAdClicked(); }

            public void onAdShow() { listener.onAdShow(); }

            public void onAdDismiss() { listener.onAdDismissed(); }

            public void onRenderSuccess() { }

            public void onRenderFail(int code, String message) { listener.onAdRenderFail(code, message); }
        });
    }
}
