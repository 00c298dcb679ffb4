/*
 * Drives a countdown label and a mute button over a video ad player. inflate must run first: it
 * inflates the layout once, looks up both views and registers this object as the player's
 * listener, and until then setMuted and progress updates would hit null views. Each progress
 * callback stores position and duration and shows the remaining whole seconds. It appends extra
 * text when the ad info allows skipping. isEnded combines a flag set by the start and end
 * callbacks with a fixed 30-second position cutoff.
 */
package ad.video.countdown;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import c.a.a.a.a.n.a;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import app.util.ResourceIds;
import app.util.ViewUtils;

public class VideoCountdown implements View.OnClickListener, a.iiI11i1i_2 {

    public Context context;

    public a player;
    /**
     * Position and duration come from the most recent progress callback, as reported by the
     * player.
     */
    public long position;
    public long duration;

    public boolean videoEnded;

    public View container;
    public TextView countdownText;
    public ImageView muteButton;

    public VideoCountdown(Context context, a player) {
        this.context = context;
        this.player = player;
    }

    /**
     * The button is selected when sound is on, the inverse of muted.
     */
    public void setMuted(boolean muted) {
        player.setMute(muted);
        muteButton.setSelected(!muted);
    }

    @Override
    public void a() {
    }

    @Override
    public void a(int current, int dur) {
        position = current;
        duration = dur;

        // Example: current 12400 and dur 30000 leave 17600, which becomes 17.6 and rounds to 18
        // before the suffix is appended. A current past dur is clamped to 0.
        String text = Math.round((double) Math.round(Math.max(dur - current, 0) / 1000.0)) + StringDecoder.decode(new byte[]{}, 110);

        // Checked after position and duration are updated, so the skip decision uses this tick's
        // values.
        if (isSkipAvailable()) {
            text += StringDecoder.decode(new byte[]{}, 188);
        }

        countdownText.setText(text);
    }

    @Override
    public void b() {
    }

    @Override
    public void b(boolean muted) {
        setMuted(muted);
    }

    @Override
    public void d() {
    }

    @Override
    public void e() {
        // Guarded because this callback may arrive before inflate has found the button.
        if (muteButton!=null) {muteButton.setVisibility(View.GONE);}
    }

    public void setClickListener(View.OnClickListener l) {
        // Does nothing before inflate, and the listener is not remembered for later.
        if (countdownText != null) {
            countdownText.setOnClickListener(l);
        }
    }

    public boolean isEnded() {
        // True from onVideoEnd until the next onVideoStart, or once position reaches 30000,
        // whatever the duration.
        return videoEnded || position >= 30000L;
    }

    public void inflate(ViewGroup parent) {
        // The null check makes inflate run once; a later call with another parent changes nothing.
        if (container == null) {
            container = ViewUtils.inflateWithGroup(context, ResourceIds.getLayoutId(StringDecoder2.decode(new byte[]{}, 83)), parent);

            countdownText = (TextView) ViewUtils.findChildViewWithClickArea(container, ResourceIds.getViewId(StringDecoder2.decode(new byte[]{}, 210)), ClickAreaType.TYPE_COUNTDOWN);

            muteButton = (ImageView) ViewUtils.findChildView(container, ResourceIds.getViewId(StringDecoder2.decode(new byte[]{}, 101)));
            muteButton.setOnClickListener(this);

            // Registering here is what routes the player callbacks to this object, so nothing
            // updates before inflate.
            player.setOnVideoAdListener(this);
        }
    }

    public boolean isSkipAvailable() {
        if (player == null) {
            return false;
        }
        BaseAdInfo info = player.getAdInfo();
        if (info == null) {
            return false;
        }
        // False when there is no player or ad info; otherwise the ad info decides from the current
        // position and duration.
        return info.isShowSkipButton(position, duration, 30L, 30L, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The mute button's id is looked up on each click; setMuted then receives the negation of
        // player.f.
        if (id == ResourceIds.getViewId(StringDecoder2.decode(new byte[]{}, 157))) {
            setMuted(!player.f);
        }
    }

    @Override
    public void onVideoEnd() {
        videoEnded = true;
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoResume() {
    }

    @Override
    public void onVideoStart() {
        // Clears the flag so a restarted video is no longer reported as ended.
        videoEnded = false;
    }
}
