// Stand-in for the Xiaomi mediation ad SDK: template ad loader; hands the load on to the
// com.miui.zeus.mimo.sdk.TemplateAd front.
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

public class MMAdTemplate extends MMAdBase {
    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> ads);

        void onTemplateAdLoadError(MMAdError error);
    }

    public MMAdTemplate(Context context, String placementId) { super(context, placementId); }

    public void load(final MMAdConfig config, final TemplateAdListener listener) {
        final TemplateAd front = new TemplateAd();
        front.load(placementId, new TemplateAd.TemplateAdLoadListener() {
            public void onAdLoaded() {
                listener.onTemplateAdLoaded(Collections.singletonList(new MMTemplateAd(front, config)));
            }

            public void onAdLoadFailed(int code, String message) {
                listener.onTemplateAdLoadError(new MMAdError(code, message));
            }
        });
    }
}
