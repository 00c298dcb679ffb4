// Stand-in for the Mimo ad SDK's feed ad front (com.miui.zeus.mimo.sdk.FeedAd): hands on to the
// project's ad.feed.render.FeedAdLoader.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ad.feed.render.FeedAdLoader;

public class FeedAd {
    public interface FeedLoadListener {
        void onAdRequestSuccess();

        void onAdResourceCached();

        void onAdLoadFailed(int code, String message);
    }

    public interface FeedInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onRenderSuccess();

        void onRenderFail(int code, String message);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();
    }

    public final FeedAdLoader loader = new FeedAdLoader();

    public void load(String tagId, FeedLoadListener listener) {
        loader.loadAd(tagId, listener);
    }

    public View getAdView() {
        return loader.getAdView();
    }

    public void registerInteraction(Activity activity, ViewGroup container, FeedInteractionListener listener) {
        loader.renderAd(activity, container, listener);
    }

    public void setVideoMute(boolean mute) {
        loader.setVideoMuted(mute);
    }

    public void destroy() {
        loader.release();
    }
}
