/*
 * Builds a card-style banner ad whose layout, size and position come from values held by the
 * tracker. The expected order is initViews first, then canUpdateLayout, then addBitmap or
 * addCustomView, then notifyAdLoaded. initViews runs resolveLayout to pick the layout type,
 * records the screen size, inflates the card, fills its texts and icon, and keeps the close button
 * hidden. canUpdateLayout turns the tracker's width and margins into card geometry for that layout
 * and writes the final values back. addBitmap and addCustomView put the creative into the content
 * container over a cropped background, and notifyAdLoaded reveals the close button after an
 * optional delay.
 */
package app.ad.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.widget.ContentContainer;

import app.R;
import ad.manager.AdContainer;
import app.ad.overlay.AdCardView;
import app.ad.view.AdContent;
import app.ad.view.AdViewWrapper;
import app.bitmap.cache.ImageLoader;
import app.strings.AltStringDecoder;
import app.strings.StringDecoder;
import app.device.LogUtils;
import app.deviceinfo.DeviceInfo;

public class BannerAdView extends AdCardView {
    /**
     * Upper limit in sp, applied only to the button text in layout types 4 to 6.
     */
    private static final float MAX_TEXT_SIZE = 18;

    public ViewGroup rootView;
    public ContentContainer container;
    public TextView titleView;
    public TextView descView;
    public ImageView iconView;
    public TextView buttonView;
    public ImageView closeView;
    public LinearLayout footerLayout;
    /**
     * Layout resource chosen by resolveLayout and inflated in initViews; resolveLayout must run
     * first or inflate receives 0.
     */
    public int layoutId;

    /**
     * Card geometry in pixels, filled by canUpdateLayout and then written back to the tracker.
     */
    public int cardWidth;
    public int cardHeight;
    public int topMargin;
    public int leftMargin;
    /**
     * One of 0 to 6 after resolveLayout, because unknown values are turned into 0; it selects both
     * the inflated layout and the sizing branch in canUpdateLayout.
     */
    public int layoutType;
    /**
     * Full pixel size of the default display, captured in initViews and used by canUpdateLayout to
     * clamp the card.
     */
    public int screenW;
    public int screenH;

    /**
     * Bitmap owned by this view: the RGB_565 copy made in addBitmap or the image loaded in
     * fillContainer. onClose recycles it.
     */
    public Bitmap cardBitmap;

    public BannerAdView(Context context, AdContent adContent) {
        super(context, adContent);
    }

    @Override
    public void onClose() {
        // The superclass close runs before the bitmap is released.
        LogUtils.i(StringDecoder.decode(new byte[]{}, 96), AltStringDecoder.decode(new byte[]{}, 249) + tracker.getAdId());
        super.onClose();
        // The recycled check and setting the field to null make a second onClose harmless.
        if (cardBitmap != null && !cardBitmap.isRecycled()) {
            cardBitmap.recycle();
            cardBitmap = null;
        }
    }

    /**
     * Adds a background image to the container and lays the rounded cover on top. FrameLayout
     * draws later children above earlier ones, so callers add their foreground after this call.
     */
    public final void fillContainer(ContentContainer container, Bitmap bitmap) {
        if (bitmap != null) {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            final ImageView imageView = createImageView(getContext(), bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final ImageView coverView = new ImageView(getContext());
            coverView.setScaleType(ImageView.ScaleType.FIT_XY);
            coverView.setImageResource(R.drawable.ad_round_cover);
            container.addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // With no bitmap, the display text is used as an image URL. The placeholder view and
            // cover are added at once and the image arrives later through the callback.
            final String url = getDisplayText();
            if (!TextUtils.isEmpty(url)) {
                final ImageView imageView = createImageView(getContext(), null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                container.addView(imageView, params);
                final ImageView coverView = new ImageView(getContext());
                coverView.setScaleType(ImageView.ScaleType.FIT_XY);
                coverView.setImageResource(R.drawable.ad_round_cover);
                container.addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                loadImage(url, new ImageLoader.LoadCallback() {
                    @Override
                    public void onFailure(String url, String error) {
                        // If tracker is null by the time the load finishes, the result is dropped
                        // and the container is left as it is.
                        if (tracker == null) {
                            LogUtils.i(AltStringDecoder.decode(new byte[]{}, 169), StringDecoder.decode(new byte[]{}, 58));
                            return;
                        }
                        LogUtils.w(AltStringDecoder.decode(new byte[]{}, 234), StringDecoder.decode(new byte[]{}, 209) + error);
                        // A failed load leaves the cover over a plain colored background.
                        container.setBackgroundColor(Color.parseColor(AltStringDecoder.decode(new byte[]{}, 61)));
                    }

                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        if (tracker == null) {
                            LogUtils.i(StringDecoder.decode(new byte[]{}, 142), StringDecoder.decode(new byte[]{}, 35));
                            return;
                        }
                        if (bitmap == null) {
                            LogUtils.w(StringDecoder.decode(new byte[]{}, 115), AltStringDecoder.decode(new byte[]{}, 6));
                            container.setBackgroundColor(Color.parseColor(AltStringDecoder.decode(new byte[]{}, 203)));
                            return;
                        }
                        LogUtils.w(StringDecoder.decode(new byte[]{}, 10), AltStringDecoder.decode(new byte[]{}, 66));
                        // The loaded image is stored in cardBitmap so that onClose recycles it.
                        cardBitmap = bitmap;
                        imageView.setImageBitmap(cardBitmap);
                    }
                });
            } else {
                // Empty URL: only a background color is set, and no image or cover view is added.
                container.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 157)));
            }
        }
        LogUtils.w(AltStringDecoder.decode(new byte[]{}, 10), StringDecoder.decode(new byte[]{}, 242));
    }

    @Override
    public void initViews() {
        // Must come before inflate, because it sets layoutId and layoutType.
        resolveLayout();

        final WindowManager wm = (WindowManager) getContext()
                .getSystemService(AltStringDecoder.decode(new byte[]{}, 35));
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenW = metrics.widthPixels;
        screenH = metrics.heightPixels;

        // Inflating with a null parent drops the root layout params from the XML; rootLp at the
        // end supplies match-parent sizing instead.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutId, null);
        // closeView and container are dereferenced without null checks below, so every layout in
        // resolveLayout must contain ad_close and content_container.
        closeView = (ImageView) rootView.findViewById(R.id.ad_close);
        container = (ContentContainer) rootView.findViewById(R.id.content_container);
        descView = (TextView) rootView.findViewById(R.id.ad_desc);
        buttonView = (TextView) rootView.findViewById(R.id.ad_button);
        iconView = (ImageView) rootView.findViewById(R.id.ad_icon);
        titleView = (TextView) rootView.findViewById(R.id.ad_title);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.ad_footer);
        View guideView = rootView.findViewById(R.id.ad_guide);

        // The builder is stored in viewBuilder before the optional setters, so the later
        // viewBuilder.setLeft, setHeight and setTop calls reach the same builder.
        AdViewWrapper.Builder builder = new AdViewWrapper.Builder(rootView);
        builder.setOffset(R.id.content_container);
        builder.setWidth(R.id.ad_footer);
        viewBuilder = builder;
        if (iconView != null) {
            builder.setBottom(iconView.getId());
        }
        container.setMode(1);
        // The guide view, the container and, further down, the button are the views registered as
        // clickable.
        clickableViews.add(guideView);
        clickableViews.add(container);

        // The footer URL is loaded into the icon. On failure the icon keeps whatever the layout
        // gave it.
        if (iconView != null && !TextUtils.isEmpty(adContent.getFooter())) {
            loadImage(adContent.getFooter(), new ImageLoader.LoadCallback() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    if (tracker == null) {
                        LogUtils.i(AltStringDecoder.decode(new byte[]{}, 202), AltStringDecoder.decode(new byte[]{}, 158));
                        return;
                    }
                    backgroundBitmap = bitmap;
                    iconView.setImageBitmap(backgroundBitmap);
                }

                @Override
                public void onFailure(String url, String error) {
                    // Ignore
                }
            });
        }

        final String title;
        final String desc;

        // The title comes from the description, with a decoded default when the description is
        // empty. The desc text comes from the subtitle, or stays empty.
        if (!TextUtils.isEmpty(adContent.getDescription())) {
            title = adContent.getDescription();
        } else {
            title = StringDecoder.decode(new byte[]{}, 223);
        }

        if (!TextUtils.isEmpty(adContent.getSubtitle())) {
            desc = adContent.getSubtitle();
        } else {
            desc = "";
        }

        final String buttonText = !TextUtils.isEmpty(adContent.getButtonText())
                ? adContent.getButtonText() : AltStringDecoder.decode(new byte[]{}, 77);

        if (titleView != null) {
            titleView.setText(title);
            viewBuilder.setLeft(titleView.getId());
        }

        if (!TextUtils.isEmpty(desc) || !TextUtils.isEmpty(title)) {
            // With an empty subtitle the desc view repeats the title, so the second line is not
            // left blank.
            final String descStr = !TextUtils.isEmpty(desc) ? desc : title;
            if (descView != null) {
                descView.setVisibility(VISIBLE);
                descView.setText(descStr);
                viewBuilder.setHeight(descView.getId());
            }
        }

        if (buttonView != null) {
            clickableViews.add(buttonView);
            buttonView.setText(buttonText);
            viewBuilder.setTop(R.id.ad_button);
        }

        // INVISIBLE keeps the button's space in the layout. notifyAdLoaded makes it visible.
        closeView.setVisibility(INVISIBLE);

        // Placed after the lookups because it attaches a listener to closeView.
        setupListeners();

        final FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLp.gravity = Gravity.CENTER;
        addView(rootView, rootLp);
    }

    @Override
    public boolean canUpdateLayout() {
        // Any parse or layout error lands in the catch and returns false. For example, a
        // non-numeric tracker value makes Integer.parseInt throw NumberFormatException.
        try {
            LogUtils.w(StringDecoder.decode(new byte[]{}, 228), StringDecoder.decode(new byte[]{}, 90) + tracker.getAdId());
            cardWidth = Integer.parseInt(tracker.getValue(AltStringDecoder.decode(new byte[]{}, 87)));
            leftMargin = Integer.parseInt(tracker.getValue(AltStringDecoder.decode(new byte[]{}, 49)));
            topMargin = Integer.parseInt(tracker.getValue(StringDecoder.decode(new byte[]{}, 247)));

            // A top margin below the screen rejects the ad. If the card would run past the bottom,
            // it is shrunk to fit and re-centered horizontally. For example, screenW 1080, screenH
            // 1200, topMargin 300 and cardWidth 1000 give 1300 > 1200, so cardWidth becomes 900
            // and leftMargin (1080 − 900) / 2 = 90.
            if (topMargin > screenH) {
                tracker.reportError(StringDecoder.decode(new byte[]{}, 3), AltStringDecoder.decode(new byte[]{}, 140), "", "");
                return adValid = false;
            } else if (cardWidth + topMargin > screenH) {
                cardWidth = screenH - topMargin;
                leftMargin = (screenW - cardWidth) / 2;
            }

            // The card starts out square; layout types 1 and 3 replace the height afterwards.
            cardHeight = cardWidth;

            FrameLayout.LayoutParams lpDialog = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            lpDialog.topMargin = topMargin;
            lpDialog.leftMargin = leftMargin;

            // Layout types 4 to 6 size the button from the card. For example, cardWidth 700 in
            // types 4 and 6 gives width 300 and height 4 * 300 / 9 = 133 by integer division. Type
            // 5 keeps the layout's width and uses cardHeight / 6.
            if (layoutType > 3 && layoutType < 7) {
                final ViewGroup.LayoutParams lp = buttonView.getLayoutParams();
                int width = lp.width;
                int height = lp.height;

                switch (layoutType) {
                    case 4:
                        width = 3 * cardWidth / 7;
                        height = 4 * width / 9;
                        break;
                    case 5:
                        height = cardHeight / 6;
                        break;
                    case 6:
                        try {
                            final RelativeLayout.LayoutParams lpContainer = (RelativeLayout.LayoutParams) container.getLayoutParams();
                            // Type 6 pushes the container down by a twentieth of the card height,
                            // for example 35 px on a 700 px card. The cast fails if the
                            // container's parent is not a RelativeLayout, and that exception is
                            // only printed.
                            lpContainer.topMargin = cardHeight / 20;
                            container.setLayoutParams(lpContainer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        width = 3 * cardWidth / 7;
                        height = 4 * width / 9;
                        break;
                }

                // The height is only ever lowered, so a smaller value from the layout is kept. The
                // width is always replaced.
                if (lp.height > height) {
                    lp.height = height;
                }

                lp.width = width;

                // Text size is taken from 2/5 of the final button height using integer math, so
                // 100 px becomes 40 px before the sp conversion. The title gets that value plus 5.
                float textSize = DeviceInfo.pxToSp(getContext(), lp.height * 2 / 5);
                // Only the button text is capped; description and title use the uncapped size
                buttonView.setTextSize(textSize > MAX_TEXT_SIZE ? MAX_TEXT_SIZE : textSize);
                buttonView.setLayoutParams(lp);
                descView.setTextSize(textSize);

                TextView title = (TextView) rootView.findViewById(R.id.ad_title);
                if (title != null) {
                    title.setTextSize(textSize + 5);
                }
            } else {
                switch (layoutType) {
                    // Type 1 fills the whole screen with zero margins. The recorded geometry is
                    // reset to the screen size so the values written back match.
                    case 1:
                        lpDialog.width = FrameLayout.LayoutParams.MATCH_PARENT;
                        lpDialog.height = FrameLayout.LayoutParams.MATCH_PARENT;
                        lpDialog.topMargin = 0;
                        lpDialog.leftMargin = 0;

                        cardWidth = screenW;
                        cardHeight = screenH;
                        leftMargin = topMargin = 0;

                        container.setAspectRatio(16f / 9);

                        break;
                    case 2:
                        // Type 2 keeps the square card from above unchanged.
                        break;
                    case 3:
                        // Type 3 uses a 4:3 card, with text and button scaled from a 720 px
                        // reference width. At cardWidth 720: height 540, title 40 px, desc 33 px,
                        // button 360 wide and 720 * 110 / 598 = 132 tall.
                        cardHeight = lpDialog.height = lpDialog.width * 3 / 4;
                        if (null != titleView) {
                            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth * 40 / 720);
                        }

                        if (null != descView) {
                            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth * 33 / 720);
                        }

                        if (null != buttonView) {
                            final ViewGroup.LayoutParams layoutParams = buttonView.getLayoutParams();
                            layoutParams.width = cardWidth / 2;
                            layoutParams.height = cardWidth * 110 / 598;
                            // Button text is 40% of the button height, given in sp. The float
                            // division keeps the fraction that the integer height above drops.
                            buttonView.setTextSize(DeviceInfo.pxToSp(getContext(), cardWidth * 110f / 598f) * 4 / 10);
                            buttonView.setLayoutParams(layoutParams);
                        }

                        ImageView down = (ImageView) rootView.findViewById(R.id.ad_icon_down);
                        Glide.with(getContext()).load(R.drawable.ad_animation_icon_down).into(down);
                        break;
                    // Covers type 0. At cardWidth 720 the title is 30 px and the square icon is
                    // 720 * 54 / 720 = 54 px.
                    default:
                        if (null != titleView) {
                            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth * 30 / 720);
                        }

                        if (null != descView) {
                            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth * 33 / 720);
                        }

                        if (null != iconView) {
                            final ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
                            layoutParams.height = layoutParams.width = cardWidth * 18 * 3 / 720;
                            iconView.setLayoutParams(layoutParams);
                        }

                        if (null != buttonView) {
                            final ViewGroup.LayoutParams layoutParams = buttonView.getLayoutParams();
                            layoutParams.width = cardWidth / 2;
                            layoutParams.height = cardWidth * 110 / 598;
                            buttonView.setTextSize(DeviceInfo.pxToSp(getContext(), cardWidth * 110f / 598f) * 4 / 10);
                            buttonView.setLayoutParams(layoutParams);
                        }

                        ImageView down1 = (ImageView) rootView.findViewById(R.id.ad_icon_down);
                        Glide.with(getContext()).load(R.drawable.ad_animation_icon_down).into(down1);

                        break;
                }
            }

            // The values written back are the final ones, after clamping and any per-layout
            // override such as the full-screen size in type 1.
            setLayoutParams(lpDialog);
            tracker.putValue(AltStringDecoder.decode(new byte[]{}, 45), cardWidth + "");
            tracker.putValue(StringDecoder.decode(new byte[]{}, 80), cardHeight + "");
            tracker.putValue(AltStringDecoder.decode(new byte[]{}, 172), leftMargin + "");
            tracker.putValue(StringDecoder.decode(new byte[]{}, 73), topMargin + "");
            return true;
        } catch (Exception e) {
            tracker.reportError(StringDecoder.decode(new byte[]{}, 182), AltStringDecoder.decode(new byte[]{}, 88), "", "");
            LogUtils.e(StringDecoder.decode(new byte[]{}, 205), StringDecoder.decode(new byte[]{}, 152) + tracker.getAdId()
                    + AltStringDecoder.decode(new byte[]{}, 10), e);
            return false;
        }

    }

    @Override
    public void addBitmap(Bitmap bitmap) {
        // The original bitmap is shown fit-centered in front. An RGB_565 copy, which has no alpha
        // channel, serves as the cropped background.
        final ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.ad_bg);

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        // Small images keep their own size instead of being stretched
        if (width >= 150.0f && height >= 150.0f) {
        } else {
            params.width = width;
            params.height = height;
        }

        LogUtils.w(StringDecoder.decode(new byte[]{}, 152), StringDecoder.decode(new byte[]{}, 250) + layoutType
                + StringDecoder.decode(new byte[]{}, 252) + container.getMode());
        // Only the copy is kept in cardBitmap, so onClose recycles the copy and not the bitmap
        // passed in.
        cardBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        // The background goes in first so that the foreground image added next is drawn above it
        // and its cover.
        fillContainer(container, cardBitmap);
        container.addView(imageView, params);

        // The footer content is added after the container is filled.
        addContentViews(footerLayout);
    }

    @Override
    public void addCustomView(View custom) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        // If the icon is null, fillContainer falls back to loading the display-text URL as the
        // background.
        fillContainer(container, adContent.getIcon());
        container.addView(custom, params);

        addContentViews(footerLayout);
    }

    @Override
    public void notifyAdLoaded(AdContainer adManager, String controlType) {
        super.notifyAdLoaded(adManager, controlType);

        // closeDelay is in milliseconds, as postDelayed expects. The Handler is bound to the
        // calling thread's looper, so the runnable runs on that thread.
        int closeDelay = getCloseDelay(tracker);
        if (closeDelay > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeView.setVisibility(VISIBLE);
                }
            }, closeDelay);
        } else {
            // A delay of zero or less shows the close button at once.
            closeView.setVisibility(VISIBLE);
        }
    }

    public final void resolveLayout() {
        // Maps the tracker's layout type to a layout resource. Unrecognized types are turned into
        // type 0 with the fullscreen_00 layout, so canUpdateLayout sizes them in its default
        // branch.
        layoutType = tracker.getLayoutType();
        switch (layoutType) {
            case 0:
                layoutId = R.layout.ad_banner_card_fullscreen_00;
                break;
            case 1:
                layoutId = 2131493114;
                break;
            case 2:
                layoutId = R.layout.ad_banner_card_smallscreen_01;
                break;
            case 3:
                layoutId = R.layout.ad_banner_card_fullscreen_01;
                break;
            case 4:
                layoutId = R.layout.ad_banner_card_smallscreen_02;
                break;
            case 5:
                layoutId = R.layout.ad_banner_card_smallscreen_03;
                break;
            case 6:
                layoutId = R.layout.ad_banner_card_smallscreen_04;
                break;
            default:
                layoutType = 0;
                layoutId = R.layout.ad_banner_card_fullscreen_00;
                break;
        }
    }

    @Override
    public String getLabel() {
        return AltStringDecoder.decode(new byte[]{}, 165);
    }

    public final void setupListeners() {
        // Consume clicks on the card itself
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClose();
            }
        });

        // The button is optional in the layouts, unlike closeView, which is used above without a
        // check.
        if (buttonView != null) {
            registerTextCallback(buttonView);
        }
    }
}
