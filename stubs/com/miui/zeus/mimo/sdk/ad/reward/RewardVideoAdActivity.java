/*
 * Takes the ad id from whichever Long extra the Intent carries (0 when there is none; with
 * several, the one read last wins), looks up the ad and its listener, and finishes at once if no
 * ad is stored under that id. Otherwise it builds the layered views, tracks VIEW and calls
 * onAdPresent, and a click reaches the listener only after checkClickable passes.
 */
package com.miui.zeus.mimo.sdk.ad.reward;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import c.a.a.a.a.n.a;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;

import ad.click.launch.AdEventReporter;
import app.ads.tracking.AdMonitor;
import app.reward.loader.RewardAdRegistry;
import app.store.AdInfoStore;

/**
 * Stand-in for the ad SDK's reward video screen (outside code): a plain Activity showing the
 * ad (its id comes as the Intent's long extra) with its image and video and a close button.
 * Present, click, video end (with the reward) and close go to the listener kept in
 * RewardAdRegistry, to the project's tracking (AdMonitor) and click handling (AdEventReporter).
 */
public class RewardVideoAdActivity extends Activity {
    public BaseAdInfo adInfo;
    public RewardVideoAd.RewardVideoInteractionListener listener;
    public AdMonitor<BaseAdInfo> monitor;
    public AdEventReporter<BaseAdInfo> clickHandler;
    public ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long id = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof Long) {
                    id = (Long) extras.get(key);
                }
            }
        }
        adInfo = AdInfoStore.get(id);
        listener = RewardAdRegistry.getInstance().getListener(id);
        if (adInfo == null) {
            finish();
            return;
        }
        monitor = new AdMonitor<>(this, "reward");
        clickHandler = new AdEventReporter<>(this, monitor);
        FrameLayout root = new FrameLayout(this);
        image = new ImageView(this);
        image.setImageBitmap(BitmapFactory.decodeFile(adInfo.getImgLocalPath()));
        root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (adInfo.isVideoAd()) {
            a player = new a(this);
            root.addView(player, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            player.a(adInfo);
            player.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onVideoComplete();
                        listener.onReward();
                    }
                }
            });
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clickHandler.checkClickable(adInfo, ClickAreaType.TYPE_VIDEO)) {
                    return;
                }
                clickHandler.onAdClick(adInfo, ClickAreaType.TYPE_VIDEO);
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monitor.trackEventAsync(AdEvent.CLOSE, adInfo);
                if (listener != null) {
                    listener.onAdDismissed();
                }
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        monitor.trackEventAsync(AdEvent.VIEW, adInfo);
        if (listener != null) {
            listener.onAdPresent();
        }
    }
}
