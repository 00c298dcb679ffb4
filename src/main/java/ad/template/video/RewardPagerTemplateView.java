/*
 * Lays out a paged reward ad template that acts as its own ad container and leaves every child
 * view lookup to subclasses. When inflation finishes, onFinishInflate calls the subclass's
 * initViews so the abstract getters return bound views. It then rounds the app icon's corners
 * through an outline provider on API 21 and later. setScreenOrientation records the orientation
 * that getOrientation returns and swaps the video background between a height-filling and a
 * width-filling shape.
 */
package ad.template.video;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplatePagerIndicatorView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

import app.ad.reward.loader.RewardTemplate;
import app.util.RoundRectOutlineProvider;
import app.deviceinfo.DeviceInfo;

public abstract class RewardPagerTemplateView extends EventRecordRelativeLayout
        implements RewardTemplate {
    /**
     * Holds the last value passed to setScreenOrientation; it stays 0 until then, which equals
     * neither the Configuration portrait nor the landscape constant.
     */
    public int orientation;

    public RewardPagerTemplateView(Context context) {
        super(context);
    }

    public RewardPagerTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardPagerTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Subclasses bind their child views here; it runs from onFinishInflate before the icon clip,
     * so getAppIconView must already work when it returns.
     */
    public abstract void initViews();

    /**
     * Clips the icon flipper to a rounded rectangle whose radius comes from
     * getAppIconRoundingRadius; a null icon view is skipped.
     */
    public void applyAppIconClip() {
        ViewFlipper view = getAppIconView();
        if (view != null) {
            view.setOutlineProvider(new RoundRectOutlineProvider(getAppIconRoundingRadius()));
            view.setClipToOutline(true);
        }
    }

    @Override
    public EventRecordRelativeLayout getAdContainer() {
        return this;
    }

    @Override
    public int getAppIconRoundingRadius() {
        // Converts 15.3 dp to pixels for the current display density, so at density 2 the radius
        // is roughly 30 px.
        return DeviceInfo.dpToPx(getContext(), 15.3f);
    }

    @Override
    public abstract ViewFlipper getAppIconView();

    @Override
    public abstract TextView getBrandView();

    @Override
    public abstract ImageView getCloseBtnView();

    @Override
    public abstract ViewGroup getContentInfoView();

    @Override
    public abstract TextView getDownloadView();

    @Override
    public abstract TextView getDspView();

    @Override
    public abstract MimoTemplateMarkView getMarkView();

    public int getOrientation() {
        return orientation;
    }

    @Override
    public abstract MimoTemplatePagerIndicatorView getPagerIndicatorView();

    @Override
    public abstract RecyclerView getRecyclerView();

    @Override
    public abstract MimoTemplateScoreView getScoreView();

    @Override
    public abstract TextView getSummaryView();

    @Override
    public abstract ImageView getVideoBackgroundView();


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        // setOutlineProvider and setClipToOutline exist only from API 21, so older devices keep
        // square icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyAppIconClip();
        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;
        ImageView videoBackgroundView = getVideoBackgroundView();
        if (videoBackgroundView != null) {
            ViewGroup.LayoutParams backgroundLayoutParams = videoBackgroundView.getLayoutParams();
            // In landscape the background fills the height and takes its width from content; any
            // other value, including 0, takes the portrait branch.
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
