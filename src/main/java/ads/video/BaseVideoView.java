/*
 * Abstract base for template video views that builds its child views through initViews and stores
 * mute and orientation values that subclasses read. Subclasses supply the background image and the
 * TextureVideoView through the abstract getters.
 */
package ads.video;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.video.TextureVideoView;

/** The template video views' base: builds the views, keeps the mute state and the screen orientation. */
public abstract class BaseVideoView extends FrameLayout {
    public boolean mute;
    public int orientation;

    public BaseVideoView(Context context) {
        super(context);
        // Called from the superclass constructor, so a subclass's own field initializers have not
        // yet run when its initViews executes.
        initViews(context);
    }

    public abstract void initViews(Context context);

    public abstract ImageView getBackgroundImageView();

    public abstract TextureVideoView getTextureVideoView();

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * Alias of setMute.
     */
    public void setMuteState(boolean isMute) {
        setMute(isMute);
    }

    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;
    }
}
