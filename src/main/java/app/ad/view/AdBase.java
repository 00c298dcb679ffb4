/*
 * Holds one ad's content (images, texts, landing URL and view) together with the request
 * controller that reports its events. Callers fill the fields, then place the ad through
 * layoutViews, layoutViewsAny or dispatchLayout. Each of these runs the matching installed
 * handler. When the controller's report id is not -1, it then sends one of two report pairs,
 * chosen by isPrimary, and calls onViewsBound. release tears the object down and should come last,
 * since it recycles the icon and sets tags to null.
 */
package app.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.manager.AdRequest;
import app.device.LogUtils;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.ArrayList;
import java.util.List;

public class AdBase {

    public Bitmap image;
    public Bitmap icon;
    public String title;
    public String description;
    public String subtitle;
    public String footer;
    public String landingUrl;
    public View adView;
    public AdCallback callback;
    public AdExtra extraInfo;
    public String buttonText;
    public Object extraData;
    public AdRequest controller;
    public ContainerLayoutHandler containerLayoutHandler;
    public LayoutHandler layoutHandler;
    public VideoAdListener listener;
    /**
     * Starts empty and is handed out directly by getTags, so callers see and change the same list;
     * release sets it to null.
     */
    public List<String> tags = new ArrayList<>();

    public interface AdExtra {
    }

    public interface LayoutHandler {
        void onLayout(AdViewWrapper adView, List<View> clickableViews, FrameLayout.LayoutParams bg);
    }

    public interface ContainerLayoutHandler {
        void onLayout(ViewGroup container, List<View> clickableViews, FrameLayout.LayoutParams bg);
    }

    public AdBase() {
    }

    /**
     * The context is not kept; only the controller is stored.
     */
    public AdBase(Context context, AdRequest controller) {
        this.controller = controller;
    }

    public interface AdCallback {
    }

    public Bitmap getImage() {
        return image;
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public AdRequest getController() {
        return controller;
    }

    /**
     * The steps run in a set order: onRelease is called before any field is cleared, and destroy
     * runs only after the references are dropped. The controller reference itself stays set, so
     * getController still returns it afterwards. The icon is recycled only when it is not already
     * recycled; the image reference is dropped without recycling.
     */
    public void release() {
        if (controller != null) {
            controller.onRelease();
        }
        // Writes a log entry made of two decoded strings.
        LogUtils.log(StringDecoder2.decode(new byte[]{}, 48),
                StringDecoder.decode(new byte[]{}, 6));
        if (icon != null && !icon.isRecycled()) {
            icon.recycle();
        }
        icon = null;
        image = null;
        if (extraData != null) {
            extraData = null;
        }
        if (tags != null) {
            tags.clear();
            tags = null;
        }
        if (extraInfo != null) {
            extraInfo = null;
        }
        if (containerLayoutHandler != null) {
            containerLayoutHandler = null;
        }
        if (callback != null) {
            callback = null;
        }
        if (listener != null) {
            listener = null;
        }
        if (controller != null) {
            controller.destroy();
        }
        if (adView != null) {
            adView = null;
        }
    }

    /**
     * Converts any layout params to FrameLayout params before delegating. Null or FrameLayout
     * params pass through unchanged. Margin params, such as those of a LinearLayout, are copied
     * with their margins. Plain ViewGroup params keep only their width and height.
     */
    public void layoutViewsAny(ViewGroup container, List<View> clickableViews, ViewGroup.LayoutParams bg) {
        layoutViews(container, clickableViews, bg == null || bg instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) bg
                : bg instanceof ViewGroup.MarginLayoutParams ? new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) bg) : new FrameLayout.LayoutParams(bg));
    }

    public void layoutViews(ViewGroup container, List<View> clickableViews,
                            FrameLayout.LayoutParams bg) {
        // The container handler runs before reporting, so the report follows placement of the
        // views; with no handler, only the report is made.
        if (containerLayoutHandler != null) {
            containerLayoutHandler.onLayout(container, clickableViews, bg);
        }
        // A report id of -1 turns reporting off, and onViewsBound is then skipped as well.
        if (controller != null && controller.getReportId() != -1) {
            if (controller.isPrimary()) {
                controller.report(StringDecoder.decode(new byte[]{}, 171), StringDecoder2.decode(new byte[]{}, 188));
            } else {
                controller.report(StringDecoder.decode(new byte[]{}, 146), StringDecoder2.decode(new byte[]{}, 117));
            }
            controller.onViewsBound();
        }
    }

    /**
     * Follows the same flow as layoutViews, but for a wrapped view and the separate layoutHandler;
     * calling both methods sends two reports.
     */
    public void dispatchLayout(AdViewWrapper adView, List<View> clickableViews, FrameLayout.LayoutParams bg) {
        if (layoutHandler != null) {
            layoutHandler.onLayout(adView, clickableViews, bg);
        }
        if (controller != null && controller.getReportId() != -1) {
            if (controller.isPrimary()) {
                controller.report(StringDecoder2.decode(new byte[]{}, 18), StringDecoder2.decode(new byte[]{}, 146));
            } else {
                controller.report(StringDecoder.decode(new byte[]{}, 160), StringDecoder.decode(new byte[]{}, 255));
            }
            controller.onViewsBound();
        }
    }

    public String getDescription() {
        return description;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getFooter() {
        return footer;
    }

    public View getAdView() {
        return adView;
    }

    public String getTitle() {
        return title;
    }

    public interface VideoAdListener {
        void onVideoLoad();

        void onError(int code, String message);

        void onVideoAdStartPlay();

        void onVideoAdComplete();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();
    }
}
