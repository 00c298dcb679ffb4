package com.miui.zeus.mimo.sdk.ad.interstitial;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import c.a.a.a.a.n.a;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import ad.click.launch.AdEventReporter;
import app.ads.tracking.AdMonitor;

/**
 * Stand-in for the ad SDK's interstitial screen (outside code): a plain overlay over the
 * Activity's content with the ad's image (or its video) and a close button. Show, click and
 * close go to the listener, to the project's tracking (AdMonitor) and click handling
 * (AdEventReporter).
 */
public class InterstitialUIController {
    public FrameLayout adView;
    public BaseAdInfo adInfo;
    public InterstitialAd.InterstitialAdInteractionListener listener;
    public AdMonitor<BaseAdInfo> monitor;
    public AdEventReporter<BaseAdInfo> clickHandler;

    /** Shows the ad over the Activity. */
    public void a(Activity activity, BaseAdInfo info, InterstitialAd.InterstitialAdInteractionListener listener) {
        this.listener = listener;
        if (activity == null || info == null) {
            if (listener != null) {
                listener.onRenderFail(MimoAdError.ERROR_3001.ERROR_CODE, MimoAdError.ERROR_3001.ERROR_MSG);
            }
            return;
        }
        adInfo = info;
        monitor = new AdMonitor<>(activity, "interstitial");
        clickHandler = new AdEventReporter<>(activity, monitor);
        adView = new FrameLayout(activity);
        View media = createMedia(activity);
        media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clickHandler.checkClickable(adInfo, ClickAreaType.TYPE_PICTURE)) {
                    return;
                }
                clickHandler.onAdClick(adInfo, ClickAreaType.TYPE_PICTURE);
                if (InterstitialUIController.this.listener != null) {
                    InterstitialUIController.this.listener.onAdClick();
                }
            }
        });
        adView.addView(media, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                e();
                monitor.trackEventAsync(AdEvent.CLOSE, adInfo);
                if (InterstitialUIController.this.listener != null) {
                    InterstitialUIController.this.listener.onAdClosed();
                }
            }
        });
        adView.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        monitor.trackEventAsync(AdEvent.VIEW, info);
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public View createMedia(Activity activity) {
        if (adInfo.isVideoAd()) {
            a player = new a(activity);
            player.a(adInfo);
            return player;
        }
        ImageView image = new ImageView(activity);
        image.setImageBitmap(BitmapFactory.decodeFile(adInfo.getImgLocalPath()));
        return image;
    }

    /** Removes the ad's view. */
    public void e() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
