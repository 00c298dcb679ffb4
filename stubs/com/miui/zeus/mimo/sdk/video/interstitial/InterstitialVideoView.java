package com.miui.zeus.mimo.sdk.video.interstitial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import c.a.a.a.a.n.a;

/** Stand-in for the ad SDK's interstitial video view (outside code): the plain player. */
public class InterstitialVideoView extends a {

    /** What the interstitial UI is told about the video. */
    public interface d_2 {
        void a(View view);

        void a();

        void onVideoEnd();

        void onVideoPause();

        void onVideoResume();

        void onVideoStart();
    }

    public InterstitialVideoView(Context context) {
        super(context);
    }

    public InterstitialVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
