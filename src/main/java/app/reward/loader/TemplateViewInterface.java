/*
 * Declares the views a reward video template hands to the code that drives it. These are the page
 * containers (main page, bottom content, end page, image or video frame, animation layout) and the
 * single controls: video, progress bar, skip countdown, volume button, hand guide, icon, brand,
 * summary, score, app info, mark, dsp and download texts. Implementations own the views; callers
 * fetch them and push the screen orientation in through setScreenOrientation.
 */
package app.reward.loader;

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

import ad.template.video.TemplateVideoView;

/** The views a reward video template hands out. */
public interface TemplateViewInterface {
    EventRecordRelativeLayout getAdContainer();

    int getAppIconRoundingRadius();

    void setScreenOrientation(int orientation);

    TemplateVideoView getVideoView();

    ProgressBar getVideoProgressView();

    RewardSkipCountDownView getSkipCountDownView();

    ImageView getVolumeBtnView();

    HandGuideBtn getHandGuideView();

    /**
     * The app icon comes as a ViewFlipper rather than an ImageView, so an implementation can hold
     * more than one icon child in it.
     */
    ViewFlipper getAppIconView();

    TextView getBrandView();

    TextView getSummaryView();

    MimoTemplateScoreView getScoreView();

    MimoTemplateAppInfoView getAppInfoView();

    MimoTemplateMarkView getMarkView();

    TextView getDspView();

    ViewGroup getMainPageView();

    ViewGroup getBottomContentView();

    TextView getDownloadView();

    EndPageView getEndPageView();

    FrameLayout getImageVideoContainer();

    RelativeLayout getAnimView();

    MimoTemplateFiveElementsView getFiveElementsView();
}
