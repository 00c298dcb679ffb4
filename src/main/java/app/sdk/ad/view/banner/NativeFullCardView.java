/*
 * Builds a native ad card that fills its container. initViews makes a root frame holding a
 * full-size content area, a bottom-right footer and a hidden 24 dp top-right close button, and
 * registers only the content area as clickable. addBitmap or addCustomView then fills the content
 * area and puts the content views into the footer. notifyAdLoaded shows the close button after the
 * delay getCloseDelay gives for the tracker. Subclasses change only canUpdateLayout to size and
 * place the card.
 */
package app.sdk.ad.view.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.R;
import com.widget.ContentContainer;

import ad.manager.AdContainer;
import app.ad.overlay.AdCardView;
import app.ad.view.AdContent;
import app.ad.view.AdViewWrapper;
import app.device.MainHandler;
import app.deviceinfo.DeviceInfo;

/**
 * Native card that fills its container (the splash card): the ad's picture or view, the
 * title/icon row, and a close button shown after the request's delay.
 */
public class NativeFullCardView extends AdCardView {
    public FrameLayout rootFrame;
    public ContentContainer contentFrame;
    public LinearLayout footer;
    public ImageView closeView;

    public NativeFullCardView(Context context, AdContent adContent) {
        super(context, adContent);
    }

    @Override
    public void initViews() {
        rootFrame = new FrameLayout(getContext());
        contentFrame = new ContentContainer(getContext());
        // The content and footer ids are the ones handed to the AdViewWrapper builder at the end
        // of initViews, so they must stay on these views.
        contentFrame.setId(R.id.content_container);
        rootFrame.addView(contentFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        footer = new LinearLayout(getContext());
        footer.setId(R.id.ad_footer);
        FrameLayout.LayoutParams footerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        footerParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        rootFrame.addView(footer, footerParams);
        closeView = new ImageView(getContext());
        closeView.setId(R.id.ad_close);
        closeView.setImageResource(R.drawable.ic_close);
        // An INVISIBLE view is not drawn and gets no touches, so the card cannot be closed until
        // the delayed task in notifyAdLoaded makes it visible.
        closeView.setVisibility(INVISIBLE);
        int size = DeviceInfo.dp2px(getContext(), 24);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(size, size);
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        rootFrame.addView(closeView, closeParams);
        // A tap on the close button goes straight to onClose of the base card.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        addView(rootFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The builder is given the root frame with the content container as its offset id and the
        // footer as its width id.
        viewBuilder = new AdViewWrapper.Builder(rootFrame).setOffset(R.id.content_container).setWidth(R.id.ad_footer);
        // Only the content area is registered as clickable; taps on the footer or close button are
        // not added here.
        clickableViews.add(contentFrame);
    }

    @Override
    public boolean canUpdateLayout() {
        // Fills the parent in both directions; subclasses override this to set their own size and
        // gravity.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return true;
    }

    @Override
    public void addBitmap(Bitmap bitmap) {
        // Both add methods put their content at full size into the content area and then call
        // addContentViews with the footer, so the title and icon row lands in the footer either
        // way.
        contentFrame.addView(createImageView(getContext(), bitmap), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addContentViews(footer);
    }

    @Override
    public void addCustomView(View view) {
        contentFrame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addContentViews(footer);
    }

    @Override
    public String getLabel() {
        return tracker.getAdTypeName();
    }

    @Override
    public void notifyAdLoaded(AdContainer parent, String title) {
        super.notifyAdLoaded(parent, title);
        // The visibility change is posted through MainHandler after getCloseDelay(tracker), and
        // the task checks the field for null before using it.
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (closeView != null) closeView.setVisibility(VISIBLE);
            }
        }, getCloseDelay(tracker));
    }
}
