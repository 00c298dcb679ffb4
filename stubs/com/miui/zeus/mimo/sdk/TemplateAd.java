package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import java.util.List;

import ad.loader.AdLoadListener;
import ad.result.AdErrorInfo;
import ads.template.view.TemplateAdView;
import app.ads.json.AdJsonPayload;
import app.net.http.callback.NetworkChecker;

/**
 * Stand-in for the ad SDK's template ad front (outside code): requests the ad through the
 * project's request chain and hands rendering to the project's ads.template.view.TemplateAdView.
 */
public class TemplateAd {
    public interface TemplateAdLoadListener {
        void onAdLoaded();

        void onAdLoadFailed(int code, String message);
    }

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdRenderFailed(int code, String message);
    }

    public final TemplateAdView view = new TemplateAdView();
    public BaseAdInfo adInfo;

    public void load(String tagId, final TemplateAdLoadListener listener) {
        AdJsonPayload payload = new AdJsonPayload();
        payload.version = 1;
        payload.packageName = tagId;
        payload.title = String.valueOf(0);
        payload.listener = new AdLoadListener() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> ads) {
                adInfo = ads == null || ads.isEmpty() ? null : ads.get(0);
                if (adInfo != null) {
                    listener.onAdLoaded();
                } else {
                    onLoadFailed(new AdErrorInfo(MimoAdError.ERROR_2001));
                }
            }

            @Override
            public void onLoadFailed(AdErrorInfo error) {
                listener.onAdLoadFailed(error.getCode(), error.getMessage());
            }
        };
        NetworkChecker.getInstance().onResult(payload);
    }

    public void show(ViewGroup container, TemplateAdInteractionListener listener) {
        view.render(adInfo, container, listener);
    }

    public void destroy() {
        view.release();
    }
}
