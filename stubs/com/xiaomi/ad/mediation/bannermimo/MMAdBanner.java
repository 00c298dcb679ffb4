// Stand-in for the Xiaomi mediation ad SDK: banner loader; hands the load on to the
// com.miui.zeus.mimo.sdk.BannerAd front.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

public class MMAdBanner extends MMAdBase {
    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);

        void onBannerAdLoaded(List<MMBannerAd> ads);
    }

    public MMAdBanner(Context context, String placementId) { super(context, placementId); }

    public void load(final MMAdConfig config, final BannerAdListener listener) {
        final BannerAd front = new BannerAd();
        front.loadAd(placementId, new BannerAd.BannerLoadListener() {
            public void onBannerAdLoadSuccess() {
                listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(front, config)));
            }

            public void onAdLoadFailed(int code, String message) {
                listener.onBannerAdLoadError(new MMAdError(code, message));
            }
        });
    }
}
