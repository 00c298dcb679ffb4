// Stand-in for the Mimo ad SDK's feed video player view (com.miui.zeus.mimo.sdk.video.feed.FeedVideoView):
// a plain view holding the ad's video; no video is decoded here. Clicks on it go to the listener.
package com.miui.zeus.mimo.sdk.video.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public class FeedVideoView extends FrameLayout {
    /** The player's events: click (a(View)), close (a()), and playback. */
    public interface f {
        void a(View view);

        void a();

        void onVideoStart();

        void onVideoResume();

        void onVideoPause();
    }

    private f listener;
    private boolean mute;
    private boolean playing;
    public BaseAdInfo adInfo;

    public FeedVideoView(Context context) {
        super(context);
    }

    public FeedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.a(v);
                }
            }
        });
    }

    public void setVideoMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isVideoMute() {
        return mute;
    }

    /** Takes the ad whose video it shows and starts it. */
    public void a(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
        playing = true;
        if (listener != null) {
            listener.onVideoStart();
        }
    }

    /** Resumes playback. */
    public void l() {
        if (!playing && adInfo != null) {
            playing = true;
            if (listener != null) {
                listener.onVideoResume();
            }
        }
    }

    /** Pauses playback. */
    public void i() {
        if (playing) {
            playing = false;
            if (listener != null) {
                listener.onVideoPause();
            }
        }
    }

    public void setInteractionListener(f listener) {
        this.listener = listener;
    }
}
