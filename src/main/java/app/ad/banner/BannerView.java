/*
 * Builds a banner ad card. It picks a layout from an integer ad-type parameter and inflates it,
 * then fills in the title, description and call-to-action text from the ad content. It sizes the
 * image area to suit the screen orientation. initViews runs the setup in order: inflateLayout,
 * view lookup and text binding, setListeners, layoutCloseButton, layoutImage, and finally adding
 * the root view to this card. Image content arrives later through addBitmap or addCustomView; both
 * call fillImageContainer and attach the bottomBar row. notifyAdLoaded then shows the close area
 * and starts the card's animation. The bannerType and orientation values set during initViews
 * steer the branches of every later method, so initViews has to run first.
 */
package app.ad.banner;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.widget.LoadingView;
import com.widget.ContentContainer;

import ad.manager.AdContainer;
import app.ad.view.AdContent;
import app.ad.overlay.AdCardView;
import app.ad.view.AdViewWrapper;
import app.bitmap.cache.ImageLoader;
import app.device.LogUtils;
import app.device.ResourceDimens;
import app.deviceinfo.DeviceInfo;
import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

/**
 * Subclass of AdCardView. It reads and fills the inherited tracker, adContent, clickableViews,
 * viewBuilder, bitmap and mainAnimator fields that the methods below use.
 */
public class BannerView extends AdCardView {

    /**
     * Layout resource id chosen by inflateLayout from bannerType. Several types share one layout.
     */
    public int layoutRes;
    public View bodyView;
    public TextView titleView;
    /**
     * Display width and height in pixels, read in layoutImage. A width greater than the height
     * selects the horizontal layout; screenHeight is also the start offset of the slide-in
     * animation for type 15.
     */
    public int screenWidth;
    /**
     * Ad type read from the tracker. inflateLayout resets any value it does not handle to 3, so
     * later branches never see an unlisted type.
     */
    public int bannerType;
    /**
     * Image container that holds the ad picture, its background layers and bottomBar. Its aspect
     * ratio is rewritten in several places below.
     */
    public ContentContainer bannerImage;
    /**
     * Horizontal row built in code rather than inflated. It is attached at the bottom-right of
     * bannerImage only by addBitmap or addCustomView.
     */
    public LinearLayout bottomBar;
    public View rootView;
    public View closeButton;
    /**
     * Counts onPreDraw passes of the listener registered in layoutImage. Because the removal check
     * runs before the increment, the body of that listener runs three times (counts 0, 1 and 2)
     * before the listener is gone.
     */
    public int preDrawCount;
    /**
     * Wrapper around the close button. layoutCloseButton hides it and notifyAdLoaded shows it
     * again, possibly after a delay.
     */
    public FrameLayout maskLayout;
    public int screenHeight;
    public TextView buttonView;
    /**
     * Top offset for the inflated root, parsed from the tracker config in canUpdateLayout. It
     * stays 0 when the config has no value.
     */
    public int topMargin;
    public TextView subtitleView;
    /**
     * LinearLayout.HORIZONTAL when the screen is wider than tall, otherwise VERTICAL. It holds the
     * int default 0, which equals HORIZONTAL, until layoutImage runs.
     */
    public int orientation;

    /**
     * Only passes the context and ad content to the parent. No views exist until initViews runs.
     */
    public BannerView(Context context, AdContent adContent) {
        super(context, adContent);
    }

    /**
     * Maps bannerType to a layout resource. Types 9 and 10 share a layout, as do 11, 12 and 24 to
     * 26, then 13 and 14, and finally 3 and 19 to 23. For example, type 21 inflates the same
     * half-flat layout as type 3.
     */
    public final void inflateLayout() {
        bannerType = tracker.getIntParam("adType");
        switch (bannerType) {
            case 1: {
                layoutRes = R.layout.bool_layout_normal_banner;
                break;
            }
            case 2: {
                layoutRes = R.layout.byte_layout_flat_banner;
                break;
            }
            case 3: {
                layoutRes = R.layout.byte_layout_half_flat_banner;
                break;
            }
            case 4: {
                layoutRes = R.layout.byte_layout_half_flat_right_banner;
                break;
            }
            case 5: {
                layoutRes = 2131493131;
                break;
            }
            case 6: {
                layoutRes = R.layout.byte_layout_straight_banner;
                break;
            }
            case 7: {
                layoutRes = 2131493133;
                break;
            }
            case 8: {
                layoutRes = R.layout.byte_layout_rect_banner;
                break;
            }
            case 9:
            case 10: {
                layoutRes = R.layout.byte_layout_video_face2_banner;
                break;
            }
            case 11:
            case 12: {
                layoutRes = R.layout.bool_layout_normal_banner_video;
                break;
            }
            case 13:
            case 14: {
                layoutRes = R.layout.bool_layout_straight_banner_video;
                break;
            }
            case 15: {
                layoutRes = 2131493125;
                break;
            }
            case 19:
            case 20:
            case 21:
            case 22:
            case 23: {
                layoutRes = R.layout.byte_layout_half_flat_banner;
                break;
            }
            case 24:
            case 25:
            case 26: {
                layoutRes = R.layout.bool_layout_normal_banner_video;
                break;
            }
            default: {
                // Any unlisted type, such as 16 to 18, is logged and forced to 3. Later code, for
                // example the title-plus-subtitle joining in initViews, then treats it exactly
                // like type 3.
                tracker.logWarning(StringDecoder2.decode(new byte[]{}, 107), StringDecoder2.decode(new byte[]{}, 61));
                bannerType = 3;
                layoutRes = R.layout.byte_layout_half_flat_banner;
                break;
            }
        }

        // Inflated without a parent, so the root gets no parent layout params here. It is attached
        // with explicit FrameLayout params at the end of initViews.
        rootView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        setBackgroundColor(Color.parseColor(ByteStringDecoder.decode(new byte[]{}, 81)));
    }

    /**
     * Builds the card in a fixed order. Each later step needs rootView and bannerType from
     * inflateLayout, and the centring step at the end reads the orientation that layoutImage sets.
     */
    @Override
    public void initViews() {
        inflateLayout();
        // Registers the layout's icon, button-wrapper, CTA, title and description ids with the
        // builder. Later steps call setLeft, setHeight and setBottom again as each view is
        // confirmed present.
        AdViewWrapper.Builder builder = new AdViewWrapper.Builder(rootView);
        builder.setOffset(R.id.byte_banner_icon);
        builder.setWidth(R.id.byte_btns_wrapper);
        builder.setTop(R.id.byte_banner_cta);
        builder.setLeft(R.id.byte_banner_title);
        builder.setHeight(R.id.byte_banner_description);
        viewBuilder = builder;
        titleView = (TextView) rootView.findViewById(R.id.byte_banner_title);
        closeButton = rootView.findViewById(R.id.byte_banner_close);
        maskLayout = (FrameLayout) rootView.findViewById(R.id.byte_banner_close_layout);
        bannerImage = (ContentContainer) rootView.findViewById(R.id.byte_banner_icon);
        subtitleView = (TextView) rootView.findViewById(R.id.byte_banner_description);
        buttonView = (TextView) rootView.findViewById(R.id.byte_banner_cta);
        // Layouts without a plain CTA text view must contain byte_banner_btns_layout. Its label is
        // used instead and is given the CTA id, so viewBuilder.setHeight(buttonView.getId()) below
        // registers it like an inflated CTA.
        if (buttonView == null) {
            LoadingView loadingView = (LoadingView) rootView.findViewById(R.id.byte_banner_btns_layout);
            buttonView = loadingView.getLabel();
            buttonView.setId(R.id.byte_banner_cta);
            loadingView.setCenterColor(Color.parseColor(ByteStringDecoder.decode(new byte[]{}, 188)));
            loadingView.setPulseColor(Color.parseColor(ByteStringDecoder.decode(new byte[]{}, 91)));
        }
        // The row gets the byte_btns_wrapper id, which matches the id given to builder.setWidth
        // above.
        bottomBar = new LinearLayout(getContext());
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setId(R.id.byte_btns_wrapper);

        View logoView = rootView.findViewById(R.id.byte_banner_logo);
        bodyView = rootView.findViewById(R.id.byte_banner_body);
        // The body and image are always clickable. The logo is added only when it stays visible.
        clickableViews.add(bodyView);
        clickableViews.add(bannerImage);
        if (logoView != null) {
            // Types 10, 12 and 14 hide the logo and remove the body's top margin. The cast
            // requires the body to sit inside a RelativeLayout in those layouts.
            if (bannerType == 10 || bannerType == 12 || bannerType == 14) {
                logoView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams bodyParams = (RelativeLayout.LayoutParams) bodyView.getLayoutParams();
                bodyParams.topMargin = 0;
                bodyView.setLayoutParams(bodyParams);
            } else
                clickableViews.add(logoView);
        }
        // Type 15 shows a host avatar loaded from the ad's footer URL. On success the bitmap is
        // also kept in the inherited bitmap field; a failure leaves the avatar view blank.
        if (bannerType == 15) {
            String url = adContent.getFooter();
            if (!TextUtils.isEmpty(url)) {
                final ImageView iconImage = (ImageView) rootView.findViewById(R.id.byte_banner_host_avatar);
                iconImage.setVisibility(View.VISIBLE);
                viewBuilder.setBottom(R.id.byte_banner_host_avatar);
                ImageLoader.getDefault().loadBitmap(getContext(), url, new ImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess(String url, Bitmap bm) {
                        if (iconImage != null) {
                            bitmap = bm;
                            iconImage.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFailure(String url, String msg) {
                    }
                });
            }

        }


        // An empty subtitle becomes "". An empty description or button text is replaced with a
        // built-in default string, so the title and CTA never keep empty ad values.
        String subTitle = !TextUtils.isEmpty(adContent.getSubtitle()) ? adContent.getSubtitle() : "";
        String title = !TextUtils.isEmpty(adContent.getDescription()) ? adContent.getDescription()
                : StringDecoder2.decode(new byte[]{}, 1);
        String cta = !TextUtils.isEmpty(adContent.getButtonText()) ? adContent.getButtonText()
                : StringDecoder2.decode(new byte[]{}, 42);

        if (titleView != null) {
            if (!TextUtils.isEmpty(title))
                titleView.setText(title);
            viewBuilder.setLeft(R.id.byte_banner_title);
        }

        // For types 3 and 6 the description shows title, separator and subtitle joined; for
        // example, title "A" and subtitle "B" produce "A", the separator, then "B". Other types
        // show the subtitle, or the title when the subtitle is empty.
        if (!TextUtils.isEmpty(subTitle) || !TextUtils.isEmpty(title)) {
            if (bannerType == 3 || bannerType == 6)
                subTitle = title + StringDecoder2.decode(new byte[]{}, 208) + subTitle;
            else if (TextUtils.isEmpty(subTitle))
                subTitle = title;

            if (subtitleView != null) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(subTitle);
                viewBuilder.setHeight(R.id.byte_banner_description);
            }
        }

        // The CTA is made clickable and registered last with setHeight, so it replaces the
        // description id set just above.
        if (buttonView != null) {
            clickableViews.add(buttonView);
            buttonView.setText(cta);
            viewBuilder.setHeight(buttonView.getId());
        }
        // Must run after the close button and CTA are found. layoutCloseButton also needs
        // bannerType and maskLayout.
        setListeners();
        layoutCloseButton();

        // These params are shared with layoutImage. In landscape it rewrites their width to
        // WRAP_CONTENT and height to MATCH_PARENT before the branches below adjust them further.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutImage(bannerImage, params);

        // Type 15 fills the height below a dimension-resource top margin. Other types are centred,
        // and in portrait they get 10dp side margins when the lowercased region matches one of
        // four built-in codes.
        if (bannerType == 15) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.topMargin = ResourceDimens.getDimenPixelSize(getContext());
        } else {
            params.gravity = Gravity.CENTER;
            if (orientation == LinearLayout.VERTICAL) {
                // Any exception while reading or comparing the region, such as a null region
                // reaching toLowerCase, is ignored and the margins stay 0.
                try {
                    String region = tracker.getRegion().toLowerCase();
                    if (TextUtils.equals(region, StringDecoder2.decode(new byte[]{}, 252))
                            || TextUtils.equals(region, ByteStringDecoder.decode(new byte[]{}, 251))
                            || TextUtils.equals(region, ByteStringDecoder.decode(new byte[]{}, 221))
                            || TextUtils.equals(region, StringDecoder2.decode(new byte[]{}, 30))) {
                        params.leftMargin = DeviceInfo.dpToPx(getContext(), 10f);
                        params.rightMargin = params.leftMargin;
                    }
                } catch (Exception ex) {
                }
            }
        }
        // Attaches the root as this card's single child; canUpdateLayout relies on that single
        // child.
        addView(rootView, params);
    }

    /**
     * Reads the display size to choose the orientation. In landscape it stretches the image
     * container to full height, makes the root params wrap their width, and registers a pre-draw
     * listener that fits the body width to the measured image.
     */
    public final void layoutImage(final ContentContainer container, final FrameLayout.LayoutParams params) {
        WindowManager wm = (WindowManager) this.getContext()
                .getSystemService(ByteStringDecoder.decode(new byte[]{}, 156));
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // A square screen counts as portrait, because only a strictly wider screen takes the
        // horizontal branch.
        if (screenWidth > screenHeight) {
            LogUtils.logDebug(ByteStringDecoder.decode(new byte[]{}, 155), StringDecoder2.decode(new byte[]{}, 233));
            orientation = LinearLayout.HORIZONTAL;
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            container.setLayoutParams(layoutParams);
        } else {
            LogUtils.logDebug(ByteStringDecoder.decode(new byte[]{}, 46), StringDecoder2.decode(new byte[]{}, 205));
            orientation = LinearLayout.VERTICAL;
        }
        container.setOrientation(orientation);

        if (orientation == LinearLayout.HORIZONTAL) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 163), ByteStringDecoder.decode(new byte[]{}, 78));

            // Reset on each call so a newly registered listener gets its full three passes.
            preDrawCount = 0;
            // For types 2 and 5 the view with this resource id, when the layout has one, wraps its
            // width in landscape.
            if (bannerType == 2 || bannerType == 5) {
                View cta = rootView.findViewById(2131296545);
                if (cta != null) {
                    ViewGroup.LayoutParams ctaParams = cta.getLayoutParams();
                    ctaParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    cta.setLayoutParams(ctaParams);
                }
            }

            // Once the image container is measured, fit the body width to it
            container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                // Returning false cancels each of these three drawing passes, so the frame is laid
                // out again with the new widths before anything is drawn.
                @Override
                public boolean onPreDraw() {
                    if (preDrawCount > 1)
                        container.getViewTreeObserver().removeOnPreDrawListener(this);

                    ViewGroup.LayoutParams layoutParams = bodyView.getLayoutParams();
                    if (layoutParams != null) {
                        // Body width = measured container width + body horizontal padding, plus 2
                        // × 10dp for types 9 to 17. For example, a 300px container with 20px
                        // padding gives 320 for type 3. The cap is 90% of the root height, so a
                        // 500px root gives 450.
                        int padding = bodyView.getPaddingLeft() + bodyView.getPaddingRight();
                        int width;
                        if (bannerType >= 9 && bannerType <= 17)
                            width = container.getWidth() + padding + DeviceInfo.dpToPx(getContext(), 10f) * 2;
                        else
                            width = container.getWidth() + padding;
                        int maxWidth = rootView.getHeight() * 9 / 10;

                        ViewGroup.LayoutParams containerLayoutParams = container.getLayoutParams();
                        LogUtils.logDebug(ByteStringDecoder.decode(new byte[]{}, 108),
                                ByteStringDecoder.decode(new byte[]{}, 206) + width
                                        + StringDecoder2.decode(new byte[]{}, 148) + container.getHeight()
                                        + ByteStringDecoder.decode(new byte[]{}, 39) + container.getAspectRatio());
                        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 70),
                                ByteStringDecoder.decode(new byte[]{}, 23) + width
                                        + StringDecoder2.decode(new byte[]{}, 59) + maxWidth);
                        // When narrower than the cap, the container is widened to the cap minus
                        // the padding, and minus another 20dp for types 9 to 17. Its ratio is set
                        // to new width over current height and the body takes the cap width: 450 −
                        // 20 = 430, and 430/250 ≈ 1.72.
                        if (width < maxWidth) {
                            if (bannerType >= 9 && bannerType <= 17) {
                                containerLayoutParams.width = maxWidth - padding
                                        - DeviceInfo.dpToPx(getContext(), 10f) * 2;
                            } else
                                containerLayoutParams.width = maxWidth - padding;
                            LogUtils.logDebug(ByteStringDecoder.decode(new byte[]{}, 103),
                                    StringDecoder2.decode(new byte[]{}, 184) + containerLayoutParams.width);

                            container.setAspectRatio((float) containerLayoutParams.width / container.getHeight());
                            container.setLayoutParams(containerLayoutParams);
                            width = maxWidth;
                        } else {
                            // When the measured ratio differs from the stored one by more than 1,
                            // the container width becomes height × stored ratio and the stored
                            // ratio is cleared to 0. For example, a stored 1.6 against a measured
                            // 3.0 with a 200px height gives 320px.
                            float aspectRatio = (float) container.getWidth() / (float) container.getHeight();
                            if (container.getAspectRatio() != 0
                                    && (aspectRatio > container.getAspectRatio() + 1
                                    || aspectRatio < container.getAspectRatio() - 1)) {
                                Log.d(StringDecoder2.decode(new byte[]{}, 134),
                                        StringDecoder2.decode(new byte[]{}, 96) + container.getAspectRatio());

                                containerLayoutParams.width = (int) (container.getHeight() * container.getAspectRatio());
                                container.setAspectRatio(0.0f);
                                container.setLayoutParams(containerLayoutParams);

                                if (bannerType >= 9 && bannerType <= 17)
                                    width = containerLayoutParams.width + padding + DeviceInfo.dpToPx(getContext(), 10f) * 2;
                                else
                                    width = containerLayoutParams.width + padding;
                            } else if (container.getAspectRatio() == 0) {
                                Log.d(ByteStringDecoder.decode(new byte[]{}, 84),
                                        ByteStringDecoder.decode(new byte[]{}, 113) + container.getAspectRatio());

                                containerLayoutParams.width = (int) (container.getHeight() * 1.6);
                                container.setAspectRatio(1.6f);
                                container.setLayoutParams(containerLayoutParams);
                                Log.d(ByteStringDecoder.decode(new byte[]{}, 48),
                                        ByteStringDecoder.decode(new byte[]{}, 135) + containerLayoutParams.width
                                                + ByteStringDecoder.decode(new byte[]{}, 49) + containerLayoutParams.height);

                                if (bannerType >= 9 && bannerType <= 17)
                                    width = containerLayoutParams.width + padding + DeviceInfo.dpToPx(getContext(), 10f) * 2;
                                else
                                    width = containerLayoutParams.width + padding;
                            } else if (container.getAspectRatio() == 0) {
                                LogUtils.logInfo(StringDecoder2.decode(new byte[]{}, 45),
                                        StringDecoder2.decode(new byte[]{}, 231) + container.getAspectRatio());
                                containerLayoutParams.width = (int) (container.getHeight() * 1.6);
                                container.setAspectRatio(1.6f);
                                container.setLayoutParams(containerLayoutParams);
                                LogUtils.logInfo(StringDecoder2.decode(new byte[]{}, 193),
                                        StringDecoder2.decode(new byte[]{}, 196) + containerLayoutParams.width
                                                + StringDecoder2.decode(new byte[]{}, 238) + containerLayoutParams.height);

                                if (bannerType >= 9 && bannerType <= 17)
                                    width = containerLayoutParams.width + padding + DeviceInfo.dpToPx(getContext(), 10f) * 2;
                                else
                                    width = containerLayoutParams.width + padding;
                            } else if (container.getAspectRatio() == 0) {
                                LogUtils.logInfo(ByteStringDecoder.decode(new byte[]{}, 119),
                                        ByteStringDecoder.decode(new byte[]{}, 79) + container.getAspectRatio());
                                containerLayoutParams.width = (int) (container.getHeight() * 1.6);
                                container.setAspectRatio(1.6f);
                                container.setLayoutParams(containerLayoutParams);
                                LogUtils.logInfo(StringDecoder2.decode(new byte[]{}, 209),
                                        ByteStringDecoder.decode(new byte[]{}, 69) + containerLayoutParams.width
                                                + ByteStringDecoder.decode(new byte[]{}, 242) + containerLayoutParams.height);

                                if (bannerType >= 9 && bannerType <= 17)
                                    width = containerLayoutParams.width + padding + DeviceInfo.dpToPx(getContext(), 10f) * 2;
                                else
                                    width = containerLayoutParams.width + padding;
                            }
                        }
                        // The body always ends up full height, with the width computed in
                        // whichever branch ran.
                        layoutParams.width = width;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        bodyView.setLayoutParams(layoutParams);
                    }
                    // Incremented after the body runs, so the third pass still resizes before the
                    // listener is gone.
                    preDrawCount++;
                    return false;
                }
            });
        }
    }

    /**
     * Sets the close button size from bannerType: 19 gives 11dp, 20 and 23 give 15dp, 21 gives
     * 20dp and 22 gives 10dp. Every other type keeps the layout's size and skips the region step.
     */
    public final void layoutCloseButton() {
        int size = 0;
        switch (bannerType) {
            case 19:
                size = DeviceInfo.dpToPx(getContext(), 11f);
                LogUtils.logDebug(ByteStringDecoder.decode(new byte[]{}, 26), ByteStringDecoder.decode(new byte[]{}, 192));
                break;
            case 20:
            case 23:
                size = DeviceInfo.dpToPx(getContext(), 15f);
                LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 100), ByteStringDecoder.decode(new byte[]{}, 115));
                break;
            case 21:
                size = DeviceInfo.dpToPx(getContext(), 20f);
                LogUtils.logDebug(ByteStringDecoder.decode(new byte[]{}, 153), StringDecoder2.decode(new byte[]{}, 7));
                break;
            case 22:
                size = DeviceInfo.dpToPx(getContext(), 10f);
                LogUtils.logDebug(ByteStringDecoder.decode(new byte[]{}, 58), ByteStringDecoder.decode(new byte[]{}, 17));
                break;
            default:
                LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 33), ByteStringDecoder.decode(new byte[]{}, 205));
                break;
        }
        if (size > 0) {
            try {
                ViewGroup.LayoutParams layoutParams = closeButton.getLayoutParams();
                layoutParams.width = size;
                layoutParams.height = size;
                closeButton.setLayoutParams(layoutParams);

                // When sized and the lowercased region equals one built-in code, the close
                // wrapper's gravity is set to RIGHT. This requires maskLayout to sit inside a
                // LinearLayout.
                String region = tracker.getRegion().toLowerCase();
                if (!TextUtils.isEmpty(region) && StringDecoder2.decode(new byte[]{}, 124).equals(region)
                        && maskLayout != null) {
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) maskLayout.getLayoutParams();
                    layoutParams1.gravity = Gravity.RIGHT;
                }
            } catch (Exception ex) {
                // Any exception, such as a null region, is only printed; the size already applied
                // stays and the hiding below still runs.
                ex.printStackTrace();
            }
        }
        // Always hidden here, whatever the type. notifyAdLoaded is what makes the close wrapper
        // visible.
        if (maskLayout != null) {
            maskLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Always returns true. Before that it optionally reads a top margin and makes this card fill
     * its parent, centred.
     */
    @Override
    public boolean canUpdateLayout() {
        if (!TextUtils.isEmpty(tracker.getConfigValue(StringDecoder2.decode(new byte[]{}, 87)))) {
            // Integer.parseInt throws NumberFormatException for text that is not an integer, and
            // nothing here catches it.
            topMargin = Integer.parseInt(tracker.getConfigValue(StringDecoder2.decode(new byte[]{}, 242)));
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        // Applies only when the card holds exactly one child (the root added by initViews) and the
        // margin is positive. That child is then moved to the top, centred horizontally, and
        // pushed down by the margin.
        if (getChildCount() == 1 && topMargin > 0) {
            FrameLayout.LayoutParams childParams = (FrameLayout.LayoutParams) getChildAt(0).getLayoutParams();
            childParams.gravity = Gravity.CENTER_HORIZONTAL;
            childParams.topMargin = topMargin;
        }
        setLayoutParams(layoutParams);
        return true;
    }

    /**
     * Shows a loaded bitmap inside the image container and adds bottomBar over its bottom-right
     * corner, then lets addContentViews fill that row.
     */
    @Override
    public void addBitmap(Bitmap result) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(result);
        imageView.setId(R.id.byte_banner_main);

        int imageWidth = result.getWidth();
        int imageHeight = result.getHeight();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        // Small square bitmaps, under 150px on each side (for example 100×100), keep their pixel
        // size. Larger or non-square images fill the container.
        if (imageWidth == imageHeight && (imageWidth < 150 || imageHeight < 150)) {
            params.width = imageWidth;
            params.height = imageHeight;
        }
        // Types outside 9 to 17 take the bitmap's ratio, so 640×400 gives 1.6. A zero-width bitmap
        // gives 0 and falls back to 1.6. Types 9 to 17 leave the ratio as it is.
        if (bannerType < 9 || bannerType > 17) {
            float aspectRatio = (float) imageWidth / (float) imageHeight;
            if (aspectRatio == 0) {
                bannerImage.setAspectRatio(1.6f);
            } else
                bannerImage.setAspectRatio(aspectRatio);
        } else if (bannerType == 15) {
            int padding = DeviceInfo.dpToPx(getContext(), 4f);
            int paddingX = DeviceInfo.dpToPx(getContext(), 2f);
            imageView.setPadding(paddingX, padding, paddingX, padding);
            imageView.setBackgroundResource(R.drawable.byte_window_avatar_bg);
        }

        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 209), ByteStringDecoder.decode(new byte[]{}, 50)
                + bannerType + StringDecoder2.decode(new byte[]{}, 64) + bannerImage.getAspectRatio());

        // Except for type 15, a mutable RGB_565 copy is stored as the ad icon and passed to
        // fillImageContainer. Those layers are added before the foreground image view.
        if (bannerType != 15) {
            Bitmap bm = result.copy(Bitmap.Config.RGB_565, true);
            adContent.setIcon(bm);
            fillImageContainer(bannerImage, bm);
        }
        bannerImage.addView(imageView, params);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        bannerImage.addView(bottomBar, params2);
        addContentViews(bottomBar);
    }

    /**
     * Adds background layers behind the ad content, each a picture view plus a cover drawable
     * stretched to full size. With no bitmap it loads one from getDisplayText, or falls back to a
     * plain colour when that text is empty.
     */
    public final void fillImageContainer(final ContentContainer container, Bitmap bm) {
        final float maxRate = 1.6666666f;
        if (bm != null) {
            float width = bm.getWidth();
            float height = bm.getHeight();
            // In portrait, types outside 9 to 17 are layered only when the image is narrower than
            // 1.6667:1 or a side is under 150px. For example, 300×200 (1.5) is layered at ratio
            // 1.6667, while 1000×500 (2.0) gets no layers.
            if (orientation == LinearLayout.VERTICAL) {
                if (bannerType >= 9 && bannerType <= 17) {
                    ImageView bgView = createImageView(getContext(), bm);
                    container.addView(bgView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    ImageView coverView = new ImageView(getContext());
                    coverView.setScaleType(ImageView.ScaleType.FIT_XY);
                    coverView.setImageResource(R.drawable.byte_halffacelive_bg);
                    container.addView(coverView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                } else if ((width) / (float) height < maxRate ||
                        (width < 150 || height < 150)) {
                    LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 135), StringDecoder2.decode(new byte[]{}, 214) + maxRate);
                    container.setAspectRatio(maxRate);
                    ImageView bgView = createImageView(getContext(), bm);
                    bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    container.addView(bgView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    ImageView coverView = new ImageView(getContext());
                    coverView.setScaleType(ImageView.ScaleType.FIT_XY);
                    coverView.setImageResource(R.drawable.byte_halffacelive_bg);
                    container.addView(coverView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
            } else {
                // In landscape every type gets the picture and cover layers, with no ratio check.
                ImageView bgView = createImageView(getContext(), bm);
                container.addView(bgView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                ImageView coverView = new ImageView(getContext());
                coverView.setScaleType(ImageView.ScaleType.FIT_XY);
                coverView.setImageResource(R.drawable.byte_halffacelive_bg);
                container.addView(coverView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        } else {
            String url = getDisplayText();
            if (!TextUtils.isEmpty(url)) {
                // The picture view starts empty and is filled by the load callback, so the cover
                // already sits in place while the load runs.
                final ImageView bgView = createImageView(getContext(), null);
                container.addView(bgView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                ImageView coverView = new ImageView(getContext());
                coverView.setScaleType(ImageView.ScaleType.FIT_XY);
                coverView.setImageResource(R.drawable.byte_halffacelive_bg);
                container.addView(coverView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                loadImage(url, new ImageLoader.LoadCallback() {
                    @Override
                    public void onFailure(String url, String msg) {
                        // If tracker has become null by the time the result arrives, both
                        // callbacks log and return, leaving the placeholder layers unchanged.
                        if (tracker == null) {
                            LogUtils.logError(StringDecoder2.decode(new byte[]{}, 30), ByteStringDecoder.decode(new byte[]{}, 79));
                            return;
                        } else {
                            LogUtils.logDebug(ByteStringDecoder.decode(new byte[]{}, 151), StringDecoder2.decode(new byte[]{}, 192) + msg);
                            // A failed load, or a success with a null bitmap, paints the container
                            // with a fixed colour instead.
                            container.setBackgroundColor(Color.parseColor(StringDecoder2.decode(new byte[]{}, 99)));
                        }
                    }

                    @Override
                    public void onSuccess(String url, Bitmap bm) {
                        if (tracker == null) {
                            LogUtils.logError(ByteStringDecoder.decode(new byte[]{}, 80), ByteStringDecoder.decode(new byte[]{}, 169));
                            return;
                        }
                        if (bm == null) {
                            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 224), ByteStringDecoder.decode(new byte[]{}, 78));
                            container.setBackgroundColor(Color.parseColor(ByteStringDecoder.decode(new byte[]{}, 92)));
                        } else {
                            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 187), ByteStringDecoder.decode(new byte[]{}, 150));
                            // The loaded bitmap becomes the ad icon and fills the captured picture
                            // view.
                            adContent.setIcon(bm);
                            bgView.setImageBitmap(bm);
                        }
                    }
                });
            } else {
                container.setBackgroundColor(Color.parseColor(StringDecoder2.decode(new byte[]{}, 4)));
            }
        }
        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 161), StringDecoder2.decode(new byte[]{}, 82));
    }

    /**
     * Places a caller-supplied view in the image container at a fixed 1.6 ratio. The ratio is set
     * first so fillImageContainer's portrait checks see it; the icon may be null, which starts a
     * URL load.
     */
    @Override
    public void addCustomView(View contentView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        float aspectRatio = 1.6f;

        bannerImage.setAspectRatio(aspectRatio);
        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 79), StringDecoder2.decode(new byte[]{}, 145) + aspectRatio);

        fillImageContainer(bannerImage, adContent.getIcon());
        bannerImage.addView(contentView, params);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        bannerImage.addView(bottomBar, params2);
        addContentViews(bottomBar);
        // Only type 15 reshapes its header area after the content is in place.
        if (bannerType == 15)
            adjustHeader(bannerImage);
    }

    /**
     * Pushes the container down by 44dp and makes the tabs area wrap its content with weight 0
     * while the content area fills the height. It requires the type 15 layout ids and parent
     * layout types that these casts expect.
     */
    public final void adjustHeader(ContentContainer container) {
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        rlParams.topMargin = rlParams.topMargin + DeviceInfo.dpToPx(getContext(), 44f);
        container.setLayoutParams(rlParams);

        RelativeLayout layoutTabs = (RelativeLayout) rootView.findViewById(R.id.byte_fl_tabs_container);
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) layoutTabs.getLayoutParams();
        lParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lParams.weight = 0;
        layoutTabs.setLayoutParams(lParams);

        RelativeLayout layoutContent = (RelativeLayout) rootView.findViewById(R.id.byte_banner_container);
        LinearLayout.LayoutParams lParams2 = (LinearLayout.LayoutParams) layoutContent.getLayoutParams();
        lParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutContent.setLayoutParams(lParams2);
    }

    /**
     * Shows the close wrapper either immediately or after getCloseDelay milliseconds. The
     * no-argument Handler posts to the calling thread's Looper, so this must run on a thread that
     * has one, normally the UI thread.
     */
    @Override
    public void notifyAdLoaded(AdContainer result, String msg) {
        super.notifyAdLoaded(result, msg);
        int closeDelay = getCloseDelay(tracker);
        if (closeDelay > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (maskLayout != null) {
                        maskLayout.setVisibility(VISIBLE);
                    }
                }
            }, closeDelay);
        } else if (maskLayout != null) {
            maskLayout.setVisibility(VISIBLE);
        }

        // Type 15 animates a property of the body from screenHeight down to 0 over 500ms. Every
        // other type pulses the CTA from 1.0 to 0.8 and back on two properties, repeating without
        // end (a repeat count of -1), with each cycle lasting 1000ms.
        if (bannerType == 15) {
            mainAnimator = ObjectAnimator.ofFloat(rootView.findViewById(R.id.byte_banner_body),
                    ByteStringDecoder.decode(new byte[]{}, 196), new float[]{screenHeight, 0f});
            mainAnimator.setDuration(500);
            mainAnimator.start();
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(buttonView,
                    ByteStringDecoder.decode(new byte[]{}, 172), new float[]{1.0f, 0.8f, 1.0f});
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(buttonView,
                    StringDecoder2.decode(new byte[]{}, 251), new float[]{1.0f, 0.8f, 1.0f});
            scaleX.setRepeatCount(-1);
            scaleY.setRepeatCount(-1);
            animatorSet.setDuration(1000);
            animatorSet.play(scaleX).with(scaleY);
            // Kept in the inherited mainAnimator field so the running set stays reachable after
            // this method returns.
            mainAnimator = animatorSet;
            mainAnimator.start();
        }
    }


    @Override
    public String getLabel() {
        // Returns a fixed built-in label, whatever the ad type.
        return ByteStringDecoder.decode(new byte[]{}, 101);
    }

    /**
     * The close button calls onClose and the CTA is registered through registerTextCallback. The
     * empty listener on the card makes it clickable, so it takes touches that land on its
     * background.
     */
    public final void setListeners() {
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        registerTextCallback(buttonView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * After the parent's click handling, types 19 to 21 grow the close button to 25dp, up from the
     * 11, 15 or 20dp set by layoutCloseButton. Any exception while resizing is ignored.
     */
    @Override
    public void onClick() {
        super.onClick();
        try {
            switch (bannerType) {
                case 19:
                case 20:
                case 21: {
                    int size = DeviceInfo.dpToPx(getContext(), 25f);
                    ViewGroup.LayoutParams lpBtnClose = closeButton.getLayoutParams();
                    lpBtnClose.width = size;
                    lpBtnClose.height = size;
                    closeButton.setLayoutParams(lpBtnClose);
                    LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 217), ByteStringDecoder.decode(new byte[]{}, 254));
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

}
