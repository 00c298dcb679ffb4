// Stand-in for the Xiaomi mediation ad SDK: feed (native) ad loader; hands the load on to the
// com.miui.zeus.mimo.sdk.FeedAd front.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.miui.zeus.mimo.sdk.FeedAd;
import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

public class MMAdFeed extends MMAdBase {
    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> ads);

        void onFeedAdLoadError(MMAdError error);
    }

    public MMAdFeed(Context context, String placementId) { super(context, placementId); }

    public void load(MMAdConfig config, final FeedAdListener listener) {
        final FeedAd front = new FeedAd();
        front.load(placementId, new FeedAd.FeedLoadListener() {
            public void onAdRequestSuccess() { }

            public void onAdResourceCached() { listener.onFeedAdLoaded(Collections.singletonList(new MMFeedAd(front))); }

            public void onAdLoadFailed(int code, String message) { listener.onFeedAdLoadError(new MMAdError(code, message)); }
        });
    }
}
