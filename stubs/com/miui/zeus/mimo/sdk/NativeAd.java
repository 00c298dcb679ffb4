// Stand-in for the Mimo ad SDK's native ad front (com.miui.zeus.mimo.sdk.NativeAd): hands on to the
// project's ad.nativead.bridge.NativeAdLoader.
package com.miui.zeus.mimo.sdk;

import android.view.View;

import ad.nativead.bridge.NativeAdLoader;

public class NativeAd {
    public interface NativeAdLoadListener {
        void onAdLoadSuccess(NativeAdData data);

        void onAdLoadFailed(int code, String message);
    }

    public interface NativeAdInteractionListener {
        void onAdShow();

        void onAdClick();
    }

    public final NativeAdLoader loader = new NativeAdLoader();

    public void load(String tagId, NativeAdLoadListener listener) {
        loader.loadAd(tagId, listener);
    }

    public void registerAdView(View view, NativeAdInteractionListener listener) {
        loader.bindView(view, listener);
    }

    public void destroy() {
        loader.release();
    }
}
