/*
 * Video player view for interstitial templates that inflates its own layout and finds the texture
 * video view and the background image, each tagged with its click-area type. Taps on either view,
 * and every mute change, go to the single listener set through setTemplateVideoListener. With no
 * listener set, taps are ignored, while mute still applies to the player. setScreenOrientation
 * runs the base behavior and then swaps the background image between a height-filling and a
 * width-filling shape.
 */
package ads.template.interstitial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;

import ads.video.BaseVideoView;
import app.core.AppState;
import app.util.ResourceIds;
import app.util.ViewUtils;
import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

@SuppressLint("ClickableViewAccessibility")
public class VideoTemplateView extends BaseVideoView {
    public VideoListener videoListener;
    public ImageView backgroundImageView;
    public TextureVideoView textureVideoView;
    public View container;

    public VideoTemplateView(Context context) {
        super(context);
    }

    @Override
    public ImageView getBackgroundImageView() {
        return backgroundImageView;
    }

    @Override
    public TextureVideoView getTextureVideoView() {
        return textureVideoView;
    }

    /**
     * The view fields are assigned here, so getBackgroundImageView and getTextureVideoView return
     * null until this has run.
     */
    @Override
    public void initViews(Context context) {
        container = ViewUtils.inflateWithGroup(context,
                ResourceIds.getLayoutId(
                        StringDecoder2.decode(new byte[]{},186)), this);
        textureVideoView = (TextureVideoView) ViewUtils.findChildViewWithClickArea(container,
                ResourceIds.getId(
                        StringDecoder2.decode(new byte[]{},193)), ClickAreaType.TYPE_VIDEO);
        backgroundImageView = (ImageView) ViewUtils.findChildViewWithClickArea(container,
                ResourceIds.getId(
                        ByteStringDecoder.decode(new byte[]{},172)), ClickAreaType.TYPE_PICTURE);
        // Both click handlers read videoListener when the tap happens, so a listener set after
        // initViews still receives clicks.
        AppState.setClickListener(backgroundImageView, new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoListener != null) {
                    videoListener.onClick(view);
                }
            }
        });
        AppState.setClickListener(textureVideoView, new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoListener != null) {
                    videoListener.onClick(view);
                }
            }
        });
    }

    public void setTemplateVideoListener(VideoListener l) {
        this.videoListener = l;
    }

    @Override
    public void setMuteState(boolean isMute) {
        // The player is muted first, and then the listener is told the new state.
        setMute(isMute);
        if (videoListener != null) {
            videoListener.setMuteState(isMute);
        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        super.setScreenOrientation(orientation);
        // Relies on initViews having assigned backgroundImageView, and casts its params to
        // FrameLayout.LayoutParams, so the image must sit in a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backgroundImageView.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        backgroundImageView.setLayoutParams(layoutParams);
    }

    /**
     * Callback for mute changes and for taps on the video or its background image.
     */
    public interface VideoListener {
        void setMuteState(boolean isMute);
        void onClick(View view);
    }
}
