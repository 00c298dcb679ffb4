/*
 * A full-size VideoView plays the ad's local video path. Start, pause and end reach the listener
 * only when one is set. setMute only stores the flag.
 */
package c.a.a.a.a.n;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * Stand-in for the ad SDK's video player view (outside code): plays the ad's cached video
 * file in a plain VideoView and reports start, pause, mute and end to its listener.
 */
public class a extends FrameLayout {
    public boolean f;
    public BaseAdInfo adInfo;
    public iiI11i1i_2 listener;
    public VideoView videoView;

    public interface iiI11i1i_2 {
        void a();

        void a(int current, int duration);

        void b();

        void b(boolean muted);

        void d();

        void e();

        void onVideoEnd();

        void onVideoPause();

        void onVideoResume();

        void onVideoStart();
    }

    public a(Context context) {
        this(context, null);
    }

    public a(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onVideoEnd();
                }
            }
        });
    }

    public void setOnVideoAdListener(iiI11i1i_2 listener) {
        this.listener = listener;
    }

    public BaseAdInfo getAdInfo() {
        return adInfo;
    }

    /** Plays the ad's cached video. */
    public void a(BaseAdInfo info) {
        this.adInfo = info;
        videoView.setVideoPath(info.getVideoLocalPath());
        videoView.start();
        if (listener != null) {
            listener.onVideoStart();
        }
    }

    public void setMute(boolean mute) {
        this.f = mute;
    }

    /** Pauses. */
    public void k() {
        videoView.pause();
        if (listener != null) {
            listener.onVideoPause();
        }
    }

    /** Releases the video. */
    public void p() {
        videoView.stopPlayback();
    }
}
