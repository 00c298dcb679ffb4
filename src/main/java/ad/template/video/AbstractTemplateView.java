/*
 * Provides the shared base for template layouts whose subclasses only locate their child views,
 * while this class handles the common wiring. After inflation, onFinishInflate calls the
 * subclass's initViews first and then rounds the app icon, so the icon getter must already return
 * its view by that point. The video view is created lazily on the first getVideoView call and is
 * placed filling the subclass's image/video container. The orientation value is only stored here
 * for callers to read back.
 */
package ad.template.video;

import android.content.Context;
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

import com.miui.zeus.mimo.sdk.ad.reward.view.RewardSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

import app.reward.loader.EndPageView;
import app.reward.loader.TemplateViewInterface;
import app.util.RoundRectOutlineProvider;
import app.deviceinfo.DeviceInfo;

public abstract class AbstractTemplateView extends EventRecordRelativeLayout implements TemplateViewInterface {
    /**
     * Holds the last value passed to setScreenOrientation, and stays 0 until that is called.
     */
    public int orientation;
    /**
     * Stays null until the first getVideoView call creates and attaches it.
     */
    public TemplateVideoView videoView;

    public AbstractTemplateView(Context context) {
        super(context);
    }

    public AbstractTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from onFinishInflate before the outline step, so subclasses should look up their
     * children here for the abstract getters to return them.
     */
    public abstract void initViews();

    /**
     * Clips the icon flipper to a rounded rectangle of getAppIconRoundingRadius pixels, and does
     * nothing when the subclass returns no icon view.
     */
    public void applyAppIconOutline() {
        ViewFlipper imageView = getAppIconView();
        if (imageView != null) {
            imageView.setOutlineProvider(new RoundRectOutlineProvider(getAppIconRoundingRadius()));
            imageView.setClipToOutline(true);
        }
    }

    /**
     * Returns this layout itself, so events recorded on it count as the ad container's events.
     */
    @Override
    public EventRecordRelativeLayout getAdContainer() {
        return this;
    }

    @Override
    public int getAppIconRoundingRadius() {
        // Converts 13.1 dp to pixels, for example roughly 39 px on a screen with density 3,
        // depending on how dpToPx rounds.
        return DeviceInfo.dpToPx(getContext(), 13.1f);
    }

    @Override
    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return this.orientation;
    }

    @Override
    public TemplateVideoView getVideoView() {
        // Creates the view only once, and later calls return the same instance even if the
        // container has changed.
        if (videoView == null) {
            videoView = new TemplateVideoView(getContext());
            ViewGroup imageVideoContainer = getImageVideoContainer();
            if (imageVideoContainer != null) {
                // Clears the container so the video view is its only child. When the container is
                // null, the view is still returned but is never attached.
                imageVideoContainer.removeAllViews();
                imageVideoContainer.addView(videoView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER
                ));
            }
        }
        return videoView;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        // Outline providers and clipToOutline need API 21, so older devices keep square icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyAppIconOutline();
        }
    }

    @Override
    public abstract ProgressBar getVideoProgressView();

    @Override
    public abstract RewardSkipCountDownView getSkipCountDownView();

    @Override
    public abstract ImageView getVolumeBtnView();

    @Override
    public abstract HandGuideBtn getHandGuideView();

    @Override
    public abstract ViewFlipper getAppIconView();

    @Override
    public abstract TextView getBrandView();

    @Override
    public abstract TextView getSummaryView();

    @Override
    public abstract MimoTemplateScoreView getScoreView();

    @Override
    public abstract MimoTemplateAppInfoView getAppInfoView();

    @Override
    public abstract MimoTemplateMarkView getMarkView();

    @Override
    public abstract TextView getDspView();

    @Override
    public abstract ViewGroup getMainPageView();

    @Override
    public abstract ViewGroup getBottomContentView();

    @Override
    public abstract TextView getDownloadView();

    @Override
    public abstract EndPageView getEndPageView();

    /**
     * Must be ready before the first getVideoView call, or the video view is never placed in the
     * layout.
     */
    @Override
    public abstract FrameLayout getImageVideoContainer();

    @Override
    public abstract RelativeLayout getAnimView();

    @Override
    public abstract MimoTemplateFiveElementsView getFiveElementsView();
}
