// Stand-in for the Xiaomi mediation ad SDK: a loaded template ad; shows through its TemplateAd
// front in the container of the load's MMAdConfig.
package com.xiaomi.ad.mediation.template;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMTemplateAd {
    public interface TemplateAdInteractionListener {
        void onAdLoaded();

        void onAdRenderFailed();

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onError(MMAdError error);
    }

    public final TemplateAd front;
    public final MMAdConfig config;
    public TemplateAdInteractionListener listener;

    public MMTemplateAd(TemplateAd front, MMAdConfig config) {
        this.front = front;
        this.config = config;
    }

    public void showAd(final TemplateAdInteractionListener listener) {
        this.listener = listener;
        front.show(config.container, new TemplateAd.TemplateAdInteractionListener() {
            public void onAdShow() { listener.onAdShow(); }

            public void onAdClick() { listener.onAdClicked(); }

            public void onAdDismissed() { listener.onAdDismissed(); }

            public void onAdRenderFailed(int code, String message) { listener.onAdRenderFailed(); }
        });
    }

    public void destroy() { front.destroy(); }
}
