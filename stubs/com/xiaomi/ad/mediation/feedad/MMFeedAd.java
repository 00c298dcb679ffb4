// Stand-in for the Xiaomi mediation ad SDK: a loaded feed (native) ad; renders through its
// FeedAd front into the given container (whose context is the showing Activity).
package com.xiaomi.ad.mediation.feedad;

import android.app.Activity;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.FeedAd;

public class MMFeedAd {
    public interface FeedAdInteractionListener {
        void onAdShown();

        void onAdClicked();

        void onAdError(int code, String message);
    }

    public final FeedAd front;
    public boolean destroyed;

    public MMFeedAd(FeedAd front) { this.front = front; }

    public void registerView(ViewGroup container, final FeedAdInteractionListener listener) {
        front.registerInteraction((Activity) container.getContext(), container, new FeedAd.FeedInteractionListener() {
            public void onAdShow() { listener.onAdShown(); }

            public void onAdClick() { listener.onAdClicked(); }

            public void onAdClosed() { }

            public void onRenderSuccess() { }

            public void onRenderFail(int code, String message) { listener.onAdError(code, message); }

            public void onVideoStart() { }

            public void onVideoPause() { }

            public void onVideoResume() { }
        });
    }

    public void destroy() {
        destroyed = true;
        front.destroy();
    }
}
