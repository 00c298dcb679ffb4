/*
 * Wraps a texture-based video player in a layout inflated from resources, adding a background
 * image and a mute callback to the base video view. initViews inflates the layout into this view
 * and looks up the texture view and the background image, tagging each with a click-area type. The
 * getters return these fields, which stay null until initViews runs. setMuteState applies the mute
 * through the base class and then notifies any listener set with setTemplateVideoListener.
 */
package ad.template.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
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
public class TemplateVideoView extends BaseVideoView {
    /**
     * Optional; while it is null, mute changes are applied but not reported.
     */
    public VideoMuteListener videoListener;
    public View containerView;
    public TextureVideoView textureVideoView;
    public ImageView backgroundImageView;

    public TemplateVideoView(Context context) {
        super(context);
    }

    @Override
    public void setMuteState(boolean isMute) {
        // Mute is applied before the listener is told, so the listener sees the new state.
        setMute(isMute);
        if(videoListener!=null){
            videoListener.onMuteChanged(isMute);
        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        super.setScreenOrientation(orientation);
        // Requires initViews to have found the background image, and requires its layout params to
        // be FrameLayout params, or the cast fails.
        FrameLayout.LayoutParams vp= (FrameLayout.LayoutParams) backgroundImageView.getLayoutParams();
        // Landscape fills the height and lets the width follow the image. Any other value fills
        // the width and lets the height follow the image.
        if(orientation==Configuration.ORIENTATION_LANDSCAPE){
            vp.width= FrameLayout.LayoutParams.WRAP_CONTENT;
            vp.height= FrameLayout.LayoutParams.MATCH_PARENT;
        }else {
            vp.width= FrameLayout.LayoutParams.MATCH_PARENT;
            vp.height= FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        backgroundImageView.setLayoutParams(vp);
    }

    @Override
    public void initViews(Context context) {
        containerView = ViewUtils.inflate(context, ResourceIds.getLayoutId(StringDecoder2.decode(new byte[]{}, 120)), this);
        // The click-area types let a tap on the video be told apart from a tap on the picture.
        textureVideoView = (TextureVideoView) ViewUtils.findViewWithClickArea(containerView, ResourceIds.getViewId(ByteStringDecoder.decode(new byte[]{}, 22)), ClickAreaType.TYPE_VIDEO);
        backgroundImageView = (ImageView) ViewUtils.findViewWithClickArea(containerView, ResourceIds.getViewId(StringDecoder2.decode(new byte[]{}, 4)), ClickAreaType.TYPE_PICTURE);
        AppState.setClickListener(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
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
     * Replaces any earlier listener, and passing null stops the notifications.
     */
    public void setTemplateVideoListener(VideoMuteListener listener){
        this.videoListener = listener;
    }

    public interface VideoMuteListener {
        public void onMuteChanged(boolean isMute);
    }
}
