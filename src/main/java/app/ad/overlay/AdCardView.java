/*
 * Renders an ad item into this view. addContent either attaches the item's own custom view or
 * shows a bitmap, loading one asynchronously through ImageLoader when the item has no icon yet.
 * Once something is shown, the rendered flag is set and any viewBuilder result is laid out through
 * attachView. notifyAdLoaded then updates the tracker and binds the view into the given
 * AdContainer, or into the AdManager when none is given. The tracker, viewBuilder, clickableViews
 * and rendered members are inherited and shared between the synchronous path and the load
 * callbacks.
 */
package app.ad.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ad.manager.AdRequest;
import ad.manager.AdContainer;
import ad.manager.AdManager;
import app.ad.view.AdBase;
import app.ad.view.AdContent;
import app.ad.view.AdViewWrapper;
import app.bitmap.cache.ImageLoader;
import app.device.LogUtils;
import app.deviceinfo.DeviceInfo;
import app.strings.StringDecoder2;
import app.strings.ByteStringDecoder;

import java.util.List;

/**
 * @Description: Ad view that renders an ad item's custom view or bitmap
 */

public abstract class AdCardView extends AbstractAdView {


    public AdCardView(Context context, AdContent adContent) {
        this(context, null, adContent);
    }

    public AdCardView(Context context, AttributeSet attrs, AdContent adContent) {
        this(context, attrs, 0, adContent);
    }

    public AdCardView(Context context, AttributeSet attrs, int defStyle, AdContent adContent) {
        super(context, attrs, defStyle, adContent);
    }



    /**
     * add content views include title and icon
     */
    public void addContentViews(LinearLayout parent) {

        // Returns without adding anything when there is no content, so parent is left unchanged.
        if (adContent == null) {
            return;
        }

        // The title label is added only for a non-empty title, but the icon below is added
        // whenever content exists.
        if (!TextUtils.isEmpty(adContent.getTitle())) {
            //Add title
            TextView ivLabel = new TextView(getContext());
            ivLabel.setId(2131297719);
            ivLabel.setBackgroundColor(Color.parseColor(StringDecoder2.decode(new byte[]{}, 245)));
            ivLabel.setText(adContent.getTitle());
            ivLabel.setPadding(DeviceInfo.dp2px(getContext(), 5), 0, DeviceInfo.dp2px(getContext(), 5), 0);
            ivLabel.setGravity(Gravity.CENTER);
            ivLabel.setTextColor(Color.WHITE);
            ivLabel.setTextSize(10);
            ivLabel.setText(adContent.getTitle());
            parent.addView(ivLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        int iconHeight = DeviceInfo.dp2px(getContext(),15);
        int iconWidth;

        //add icon
        ImageView ivIcon = new ImageView(getContext());
        if (adContent.getImage() != null) {
            // The width keeps the bitmap's aspect ratio at the fixed 15dp height. For example, a
            // 200x100 bitmap with iconHeight 30px gives 200*30/100 = 60px, and integer division
            // drops any fraction.
            iconWidth = adContent.getImage().getWidth()*iconHeight/adContent.getImage().getHeight();
            ivIcon.setImageBitmap(adContent.getImage());
        }
        else {
            // Without a bitmap, a fixed 30dp width and a bundled drawable are used instead.
            iconWidth = DeviceInfo.dp2px(getContext(),30);
            ivIcon.setImageResource(2131230837);
        }
        ivIcon.setId(2131296681);
        // The height repeats the same 15dp conversion used for iconHeight.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconWidth, DeviceInfo.dp2px(getContext(),15));
        iconParams.leftMargin =  DeviceInfo.dp2px(getContext(), 10);
        parent.addView(ivIcon,iconParams);
    }


    /**
     * Load image from url
     */
    public void loadImage(String url, ImageLoader.LoadCallback callback) {
        // Delegates to the shared default ImageLoader, and the caller's callback handles the
        // result, as addContent does.
        ImageLoader.getDefault().loadBitmap(getContext(), url, callback);
    }

    /**
     * Sets an AdCallback with no overridden methods on the content.
     */
    public void registerTextCallback(final TextView tv) {
        adContent.setCallback(new AdBase.AdCallback() {

        });
    }

    /**
     * Returns the first non-empty tag, falling back to the footer when tags are null, empty or all
     * blank, and returns null only without content. For example, tags ["", "u"] yield "u".
     * addContent treats this value as the image URL.
     */
    public String getDisplayText() {

        if (adContent != null) {

            List<String> tags = adContent.getTags();
            if (tags != null && tags.size() > 0) {
                for (String t : tags) {
                    if (!TextUtils.isEmpty(t)) {
                        return t;
                    }
                }
            }

            return adContent.getFooter();
        }

        return null;
    }

    /**
     * Builds a center-cropped image view tagged with a fixed string, which shows a solid
     * background color instead of an image when bmp is null.
     */
    public ImageView createImageView(Context context, Bitmap bmp) {

        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setTag(ByteStringDecoder.decode(new byte[]{}, 226));

        if (bmp != null) {
            image.setImageBitmap(bmp);
        }
        else {
            image.setBackgroundColor(Color.parseColor(StringDecoder2.decode(new byte[]{}, 187)));
        }

        return image;
    }

    /**
     * Before binding, the tracker is refreshed and synced. A status other than -1 restores its
     * state unless one setting matches a fixed value case-insensitively, while -1 opens a settings
     * URL as an OPEN event.
     */
    public void notifyAdLoaded(AdContainer parent, String title) {

        if (tracker != null) {
            tracker.refresh();
            tracker.sync();
            if (tracker.getStatus() != -1) {
                if (!ByteStringDecoder.decode(new byte[]{}, 254).equalsIgnoreCase(tracker.getSetting(StringDecoder2.decode(new byte[]{}, 28)))) {
                    tracker.restoreState();
                }
            }
            else {
                AdRequest.openUrl(tracker.getSetting(StringDecoder2.decode(new byte[]{}, 138)), AdRequest.EventType.OPEN, tracker.getReferer());
            }
        }

        // Binding failures are logged and swallowed, so an exception from the container does not
        // escape addContent or the load callback.
        try {
            if (parent != null) {
                parent.bindView(this, title);
            } else {
                AdManager.getAdManager().addViewToContainer(this, title);
            }
        } catch (Exception e) {
            LogUtils.e(ByteStringDecoder.decode(new byte[]{}, 33), ByteStringDecoder.decode(new byte[]{}, 125), e);
        }
    }

    @Override
    public void addContent(final AdContainer container) {

        // A custom view supplied by the ad takes precedence over any bitmap.
        View customView = adContent.getAdView();
        if (customView != null) {

            // A View may have only one parent, so it is detached from any previous one first,
            // since adding an attached view throws IllegalStateException.
            if (customView.getParent() != null) {
                ((ViewGroup)customView.getParent()).removeView(customView);
            }

            rendered = true;

            addCustomView(customView);
        }
        else {
            final String imageUrl = getDisplayText();
            final Bitmap icon = adContent.getIcon();
            if (icon == null) { // no icon yet: load it from the url

                if (!TextUtils.isEmpty(imageUrl)) {
                    // Loading is asynchronous, so the callback itself performs the rendered,
                    // attach and notify steps that the synchronous paths reach at the end of
                    // addContent.
                    loadImage(imageUrl, new ImageLoader.LoadCallback() {

                        @Override
                        public void onSuccess(String name, Bitmap bitmap) {

                            // Without a tracker, only a warning is logged and nothing is shown.
                            if (tracker == null) {
                                LogUtils.w(ByteStringDecoder.decode(new byte[]{}, 91), ByteStringDecoder.decode(new byte[]{}, 175));
                                return;
                            }

                            // A null or recycled bitmap cannot be drawn, so each case is reported
                            // as its own tracker event and nothing is shown.
                            if (bitmap == null) {
                                tracker.trackEvent(ByteStringDecoder.decode(new byte[]{}, 195), StringDecoder2.decode(new byte[]{}, 142), "", "");
                                return;
                            }

                            if (bitmap.isRecycled()) {
                                tracker.trackEvent(StringDecoder2.decode(new byte[]{}, 168), StringDecoder2.decode(new byte[]{}, 1), "", "");
                                return;
                            }

                            // keep the loaded bitmap on the ad item
                            adContent.setIcon(bitmap);

                            rendered = true;

                            addBitmap(bitmap);

                            // This repeats the final block of addContent, because that block is
                            // skipped on the loading path.
                            if (viewBuilder != null) {
                                attachView(viewBuilder.build());
                            }
                            notifyAdLoaded(container, getLabel());
                        }

                        @Override
                        public void onFailure(String url, String error) {

                            if (tracker == null) {
                                LogUtils.w(ByteStringDecoder.decode(new byte[]{}, 104), StringDecoder2.decode(new byte[]{}, 249));
                                return;
                            }

                            // A failed load is reported as an event unless the status is -1, in
                            // which case a settings URL is opened as a CLICK event.
                            if (tracker.getStatus() != -1) {
                                tracker.trackEvent(ByteStringDecoder.decode(new byte[]{}, 113), error, "", "");
                            }
                            else {
                                AdRequest.openUrl(tracker.getSetting(StringDecoder2.decode(new byte[]{}, 1)), AdRequest.EventType.CLICK, tracker.getReferer());
                            }
                        }
                    });
                }
                else {
                    // With no URL to load, the same status split decides between an event and
                    // opening a URL.
                    if (tracker.getStatus() != -1) {
                        tracker.trackEvent(StringDecoder2.decode(new byte[]{}, 209), StringDecoder2.decode(new byte[]{}, 149), "", "");
                    } else {
                        AdRequest.openUrl(tracker.getSetting(StringDecoder2.decode(new byte[]{}, 28)), AdRequest.EventType.CLICK, tracker.getReferer());
                    }
                }
                // Returning here skips the final rendered block, which the load callback covers
                // for this path.
                return;
            }
            else {
                // An icon already held by the content is shown directly, without any loading.
                rendered = true;
                addBitmap(icon);
            }
        }

        // Both synchronous paths set rendered, so this block attaches the built view and notifies
        // for them.
        if (rendered) {
            if (viewBuilder != null) {
                attachView(viewBuilder.build());
            }
            notifyAdLoaded(container, getLabel());
        }
    }


    /**
     * Lays out the built wrapper through two content calls in turn. Each is wrapped separately, so
     * a failure in the first (including a ClassCastException from the FrameLayout params cast) is
     * logged and the second still runs.
     */
    public void attachView(AdViewWrapper view) {

        try {
            adContent.dispatchLayout(view, clickableViews, (FrameLayout.LayoutParams) view.getView().getLayoutParams());
        }
        catch (Exception e) {
            LogUtils.e(ByteStringDecoder.decode(new byte[]{}, 88), StringDecoder2.decode(new byte[]{}, 18), e);
        }

        try {
            adContent.layoutViewsAny((ViewGroup) view.getView(), clickableViews, view.getView().getLayoutParams());
        }
        catch (Exception e) {
            LogUtils.e(ByteStringDecoder.decode(new byte[]{}, 118), StringDecoder2.decode(new byte[]{}, 200), e);
        }
    }

    public int getCloseDelay(AdRequest tracker) {

        // falls back to 1000 when the value is negative
        int closeDelay = tracker.getConfigInt(StringDecoder2.decode(new byte[]{}, 2));
        // Zero is treated as valid and returned unchanged, so a value of 0 stays 0 and -5 becomes
        // 1000.
        return (closeDelay >= 0)? closeDelay : 1000;
    }
}
