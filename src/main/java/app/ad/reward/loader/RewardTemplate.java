/*
 * Declares the views a reward end page hands to the code that fills and binds it: ad container,
 * icon flipper, text fields, close button, the screenshot RecyclerView with its pager indicator,
 * and the score and mark views. It also exposes the icon's corner radius and an orientation
 * setter, and it extends EndPageView, so implementers supply both contracts.
 */
package app.ad.reward.loader;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplatePagerIndicatorView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

import app.reward.loader.EndPageView;

/** The views of a reward template's end page with the app's screenshots. */
public interface RewardTemplate extends EndPageView {
    EventRecordRelativeLayout getAdContainer();

    int getAppIconRoundingRadius();

    ViewFlipper getAppIconView();

    TextView getBrandView();

    ImageView getCloseBtnView();

    ViewGroup getContentInfoView();

    TextView getDownloadView();

    TextView getDspView();

    MimoTemplateMarkView getMarkView();

    MimoTemplatePagerIndicatorView getPagerIndicatorView();

    RecyclerView getRecyclerView();

    MimoTemplateScoreView getScoreView();

    TextView getSummaryView();

    ImageView getVideoBackgroundView();

    /**
     * Takes the orientation as a plain int, and no range is enforced at this level.
     */
    void setScreenOrientation(int orientation);
}
