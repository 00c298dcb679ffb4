// Stand-in for the Mimo ad SDK's banner ad front (com.miui.zeus.mimo.sdk.BannerAd): hands on to the
// project's ad.banner.presenter.BannerAdController.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import ad.banner.presenter.BannerAdController;

public class BannerAd {
    public interface BannerLoadListener {
        void onBannerAdLoadSuccess();

        void onAdLoadFailed(int code, String message);
    }

    public interface BannerInteractionListener {
        void onAdClick();

        void onAdShow();

        void onAdDismiss();

        void onRenderSuccess();

        void onRenderFail(int code, String message);
    }

    public final BannerAdController controller = new BannerAdController();

    public void loadAd(String tagId, BannerLoadListener listener) {
        controller.loadAd(tagId, listener);
    }

    public void showAd(Activity activity, ViewGroup container, float scale, BannerInteractionListener listener) {
        controller.showBanner(activity, container, scale, listener);
    }

    public void destroy() {
        controller.release();
    }
}
