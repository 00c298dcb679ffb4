/*
 * Builds an interstitial ad template that sizes its rounded ad container by orientation and lazily
 * fills one media container with either a picture or a video view. onFinishInflate runs the
 * subclass's initViews and then, on API 21 and later, rounds the ad container and the app icon.
 * Every measure pass reshapes the media container to a 16:9 or 9:16 box taken from its measured
 * width. setScreenOrientation stores the orientation and applies the subclass's portrait or
 * landscape container width. getVideoView passes the stored orientation only to the video view it
 * creates, so orientation should be set before the first call.
 */
package ads.template.interstitial;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

import app.ad.interstitial.loader.AdTemplate;
import app.util.ResourceIds;
import app.util.RoundRectOutlineProvider;
import app.deviceinfo.DeviceInfo;
import app.strings.ByteStringDecoder;

public abstract class InterstitialTemplateView extends RelativeLayout implements AdTemplate {
    /**
     * Written by setScreenOrientation and read by getScreenOrientation and by getVideoView at
     * creation; it stays 0 before the first call.
     */
    public int orientation;
    /**
     * The image and video views are cached once created, and each clears the container when it is
     * added, so the container holds only the most recent one while both fields stay set.
     */
    public ImageView imageView;
    public VideoTemplateView videoView;

    public InterstitialTemplateView(Context context) {
        super(context);
    }

    public InterstitialTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterstitialTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void initViews();

    /**
     * Defaults to false; an override returning true makes adjustImageVideoSize use the tall shape,
     * whatever the stored orientation.
     */
    public boolean isLandscape() {
        return false;
    }

    public void adjustImageVideoSize() {
        ViewGroup container = getImageVideoContainer();
        if (container == null) {
            return;
        }
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Integer arithmetic truncates: a measured width of 720 gives a height of 720 × 9 / 16 =
        // 405, or 720 × 16 / 9 = 1280 when isLandscape is true.
        int width = container.getMeasuredWidth();
        boolean isLandscape = isLandscape();
        lp.width = width;
        // Height follows the measured width at a 16:9 or 9:16 ratio
        lp.height = isLandscape ? ((width * 16) / 9) : ((width * 9) / 16);
        // This runs from onMeasure after super.onMeasure, so the width read above comes from the
        // current pass.
        container.setLayoutParams(lp);
    }

    public void applyAppIconClip() {
        ViewFlipper view = getAppIconView();
        if (view != null) {
            view.setOutlineProvider(new RoundRectOutlineProvider(getAppIconRoundingRadius()));
            view.setClipToOutline(true);
        }
    }

    /**
     * Rounds the ad container's corners at 6.54 dp using the same outline approach as the app
     * icon.
     */
    public void applyAdContainerClip() {
        ViewGroup view = getAdContainer();
        if (view != null) {
            view.setOutlineProvider(new RoundRectOutlineProvider(
                    DeviceInfo.dpToPx(getContext(), 6.54f)));
            view.setClipToOutline(true);
        }
    }

    @Override
    public ViewGroup get() {
        return this;
    }

    @Override
    public abstract EventRecordRelativeLayout getAdContainer();

    @Override
    public int getAppIconRoundingRadius() {
        return DeviceInfo.dpToPx(getContext(), 13.1f);
    }

    @Override
    public abstract ViewFlipper getAppIconView();

    @Override
    public abstract MimoTemplateAppInfoView getAppInfoView();

    @Override
    public abstract TextView getBrandView();

    @Override
    public abstract ViewGroup getBottomContentView();

    @Override
    public abstract ImageView getCloseBtnView();

    @Override
    public abstract TextView getDownloadView();

    @Override
    public abstract TextView getDspView();

    @Override
    public abstract MimoTemplateFiveElementsView getFiveElementsView();

    @Override
    public abstract FrameLayout getImageVideoContainer();

    @Override
    public ImageView getImageView() {
        // Returns null when the subclass has no media container; otherwise it creates the image
        // once and reuses it.
        ViewGroup container = getImageVideoContainer();
        if (container == null) {
            return null;
        }
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Tags the image with the picture click-area type under an id looked up by name, so
            // clicks on it can be told apart from video clicks.
            imageView.setTag(ResourceIds.getId(
                    ByteStringDecoder.decode(new byte[]{}, 95)), ClickAreaType.TYPE_PICTURE.getTag());
            // removeAllViews drops whatever the container held, including a video view created
            // earlier, before the image is added to fill it, centered.
            container.removeAllViews();
            container.addView(imageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
        }
        return imageView;
    }

    public abstract int getLandscapeAdContainerWidth();

    @Override
    public abstract MimoTemplateMarkView getMarkView();

    public abstract int getPortraitAdContainerWidth();

    @Override
    public abstract MimoTemplateScoreView getScoreView();

    public int getScreenOrientation() {
        return orientation;
    }

    @Override
    public abstract InterstitialSkipCountDownView getSkipCountDownView();

    @Override
    public abstract TextView getSummaryView();

    @Override
    public abstract ImageView getVideoBackgroundView();

    @Override
    public abstract ProgressBar getVideoProgressView();

    @Override
    public VideoTemplateView getVideoView() {
        ViewGroup container = getImageVideoContainer();
        if (container == null) {
            return null;
        }
        if (videoView == null) {
            videoView = new VideoTemplateView(getContext());
            // The video view receives the orientation stored at creation time; later
            // setScreenOrientation calls on this template do not reach it.
            videoView.setScreenOrientation(getScreenOrientation());
            container.removeAllViews();
            container.addView(videoView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
        }
        return videoView;
    }

    @Override
    public abstract ImageView getVolumeBtnView();

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyAdContainerClip();
            applyAppIconClip();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first, so the media container's measured width is ready for
        // adjustImageVideoSize.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        adjustImageVideoSize();
    }


    @Override
    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;
        ViewGroup container = getAdContainer();
        // The orientation is stored even without an ad container, but this return also skips the
        // video background adjustment.
        if (container == null) {
            return;
        }
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Any value other than portrait, including 0, selects the landscape width.
        int width = orientation == Configuration.ORIENTATION_PORTRAIT
                ? getPortraitAdContainerWidth()
                : getLandscapeAdContainerWidth();
        lp.width = width;
        container.setLayoutParams(lp);

        ImageView videoBackgroundView = getVideoBackgroundView();
        if (videoBackgroundView != null) {
            ViewGroup.LayoutParams backgroundLayoutParams = videoBackgroundView.getLayoutParams();
            // Landscape lets the background fill the height and take its width from content;
            // portrait does the reverse.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                backgroundLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                backgroundLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                backgroundLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                backgroundLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            videoBackgroundView.setLayoutParams(backgroundLayoutParams);
        }
    }
}
