/*
 * Adds orientation-specific layout for reward video templates on top of the base
 * setScreenOrientation, and declares the view getters that subclasses must supply. After the
 * superclass has run, it resizes and restyles the bottom content panel, sizes the box holding the
 * five-elements view, and sets the top margin of the volume button and the skip countdown.
 * Portrait and landscape each use fixed dp sizes converted through DeviceInfo.dpToPx. Any
 * orientation other than portrait gets the landscape values.
 */
package ad.template.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.reward.view.RewardSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

import app.ad.reward.loader.RewardTemplate;
import app.util.ResourceIds;
import app.deviceinfo.DeviceInfo;
import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.util.Arrays;
import java.util.List;

public abstract class RewardTemplateView extends AbstractTemplateView {
    public RewardTemplateView(Context context) {
        super(context);
    }

    public RewardTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public abstract RelativeLayout getAnimView();

    @Override
    public abstract ViewFlipper getAppIconView();

    @Override
    public abstract MimoTemplateAppInfoView getAppInfoView();

    @Override
    public abstract ViewGroup getBottomContentView();

    @Override
    public abstract TextView getBrandView();

    @Override
    public abstract TextView getDownloadView();

    @Override
    public abstract TextView getDspView();

    @Override
    public abstract RewardTemplate getEndPageView();

    @Override
    public abstract MimoTemplateFiveElementsView getFiveElementsView();

    /**
     * Returns null unless a subclass overrides it, so callers must handle a template that has no
     * hand guide.
     */
    @Override
    public HandGuideBtn getHandGuideView() {
        return null;
    }

    @Override
    public abstract FrameLayout getImageVideoContainer();

    @Override
    public abstract ViewGroup getMainPageView();

    @Override
    public abstract MimoTemplateMarkView getMarkView();

    @Override
    public abstract MimoTemplateScoreView getScoreView();

    @Override
    public abstract RewardSkipCountDownView getSkipCountDownView();

    @Override
    public abstract TextView getSummaryView();

    @Override
    public abstract ProgressBar getVideoProgressView();

    @Override
    public abstract ImageView getVolumeBtnView();

    @Override
    public void setScreenOrientation(int orientation) {
        // The superclass adjustments run first, and the steps below then override the params of
        // the views they touch.
        super.setScreenOrientation(orientation);

        ViewGroup bottomContentView = getBottomContentView();
        if (bottomContentView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomContentView.getLayoutParams();
            // When the panel has no params yet, it starts from match-parent width and wrap-content
            // height; the width and bottom margin are overwritten below.
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            Drawable drawable;
            Context context = getContext();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The portrait width is the screen width minus a 14.5 dp inset on each side; on a
                // 1080 px screen at density 2 that is about 1080 − 2 × 29 = 1022 px.
                lp.width = DeviceInfo.getScreenWidth(
                        context) - DeviceInfo.dpToPx(getContext(), 14.5f) * 2;
                lp.bottomMargin = DeviceInfo.dpToPx(getContext(), 50.9f);
                // Each orientation loads a different background drawable, looked up by resource
                // name.
                drawable = getResources().getDrawable(ResourceIds.getDrawableId(
                        StringDecoder2.decode(new byte[]{},67)));
            } else {
                // The landscape width is a fixed 436.4 dp, whatever the screen width, with a
                // smaller 16.7 dp bottom margin.
                lp.width = DeviceInfo.dpToPx(context, 436.4f);
                lp.bottomMargin = DeviceInfo.dpToPx(getContext(), 16.7f);
                drawable = getResources().getDrawable(ResourceIds.getDrawableId(
                        ByteStringDecoder.decode(new byte[]{},212)));
            }
            bottomContentView.setLayoutParams(lp);
            bottomContentView.setBackground(drawable);
        }
        LinearLayout fiveElementsView = getFiveElementsView();
        if (fiveElementsView != null) {
            // The sizes are applied to the five-elements view's parent, not to the view itself;
            // its params are cast to RelativeLayout.LayoutParams, so that parent must sit in a
            // RelativeLayout.
            ViewGroup parent = (ViewGroup) fiveElementsView.getParent();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) parent.getLayoutParams();
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Portrait gives the box 41.45 dp of height and the same 14.5 dp side inset as the
            // bottom panel; landscape uses 29.1 dp with 21.8 dp margins.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                lp.height = DeviceInfo.dpToPx(getContext(), 41.45f);
                lp.leftMargin = DeviceInfo.dpToPx(getContext(), 14.5f);
                lp.rightMargin = DeviceInfo.dpToPx(getContext(), 14.5f);
            } else {
                lp.height = DeviceInfo.dpToPx(getContext(), 29.1f);
                lp.leftMargin = DeviceInfo.dpToPx(getContext(), 21.8f);
                lp.rightMargin = DeviceInfo.dpToPx(getContext(), 21.8f);
            }
            parent.setLayoutParams(lp);
        }

        // Arrays.asList keeps null entries, and the loop skips them, so a subclass may return null
        // for either top control.
        List<View> topViewList = Arrays.asList(getVolumeBtnView(), getSkipCountDownView());
        for (View topView : topViewList) {
            if (topView == null) {
                continue;
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topView.getLayoutParams();
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            Context context = getContext();
            // Portrait pushes the top controls down 29.8 dp; any other orientation uses 21.8 dp.
            lp.topMargin = orientation == Configuration.ORIENTATION_PORTRAIT
                    ? DeviceInfo.dpToPx(context, 29.8f)
                    : DeviceInfo.dpToPx(context, 21.8f);
            topView.setLayoutParams(lp);
        }
    }
}
