/*
 * Defines the views an interstitial template exposes through typed getters: root, container, app
 * info, media, buttons, countdown and progress. It also lets the caller pass in the screen
 * orientation. Callers fill or wire the returned views, and implementations decide where they come
 * from.
 */
package app.ad.interstitial.loader;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

import ads.template.interstitial.VideoTemplateView;

/** The views an interstitial template hands out. */
public interface AdTemplate {
    /**
     * The template's root ViewGroup.
     */
    ViewGroup get();

    EventRecordRelativeLayout getAdContainer();

    /**
     * Corner radius applied to the app icon, returned as an int.
     */
    int getAppIconRoundingRadius();

    ViewFlipper getAppIconView();

    MimoTemplateAppInfoView getAppInfoView();

    TextView getBrandView();

    ViewGroup getBottomContentView();

    ImageView getCloseBtnView();

    TextView getDownloadView();

    TextView getDspView();

    MimoTemplateFiveElementsView getFiveElementsView();

    FrameLayout getImageVideoContainer();

    ImageView getImageView();

    MimoTemplateMarkView getMarkView();

    MimoTemplateScoreView getScoreView();

    InterstitialSkipCountDownView getSkipCountDownView();

    TextView getSummaryView();

    ImageView getVideoBackgroundView();

    ProgressBar getVideoProgressView();

    /**
     * The template's video view, typed as VideoTemplateView.
     */
    VideoTemplateView getVideoView();

    ImageView getVolumeBtnView();

    /**
     * Hands the screen orientation to the template.
     */
    void setScreenOrientation(int orientation);
}
