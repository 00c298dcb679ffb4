/*
 * Renders an ad as a fixed-height card inside the ad overlay. initViews picks one of two builds
 * from the tracker's layout type: types 9, 10 and 11 get a bare frame holding the supplied ad view
 * and a close icon, and every other type inflates a layout with title, body, button, icon and a
 * content frame. canUpdateLayout then sets the card height from the same type, and its result
 * picks the path onRender takes. Images reach the content frame through addBitmap, addCustomView
 * or fillContent, which may load one asynchronously. The loaded image is kept in the bitmap field
 * until onClose recycles it.
 */
package app.ad.banner;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.widget.ContentContainer;

import app.R;
import ad.manager.AdRequest;
import ad.manager.AdContainer;
import app.ad.view.AdContent;
import app.ad.view.AdViewWrapper;
import app.ad.overlay.AdCardView;
import app.deviceinfo.DeviceInfo;
import app.bitmap.cache.ImageLoader.LoadCallback;
import app.device.LogUtils;
import app.strings.AuxStringDecoder;
import app.strings.StringDecoder;

public class BannerCard extends AdCardView {

    /**
     * Holds either the RGB_565 copy made in addBitmap or the bitmap delivered by a successful load
     * in fillContent; onClose recycles and clears it.
     */
    public Bitmap bitmap;
    /**
     * Assigned only by inflateViews, so it stays null for layout types 9 to 11, as do titleText,
     * bodyText, footer and buttonText.
     */
    public ContentContainer contentFrame;
    public LinearLayout footer;
    public ImageView iconView;
    public TextView titleText;
    public TextView bodyText;
    public TextView buttonText;
    /**
     * Card height in pixels, converted from the dp value chosen in canUpdateLayout.
     */
    public int height;
    public ViewGroup container;
    /**
     * Read from the tracker in initViews; it chooses both the view build and the height in
     * canUpdateLayout.
     */
    public int layoutType;

    public BannerCard(Context context, AdContent adContent) {
        super(context, adContent);
        StringDecoder.decode(new byte[]{}, 78);
    }

    // Accessors used by the image load callback
    public static Bitmap getBitmap(BannerCard card) {
        return card.bitmap;
    }

    /**
     * Both accessors return the same tracker field; the load callbacks in fillContent use them to
     * stop early once the tracker is null.
     */
    public static AdRequest getPresenter(BannerCard card) {
        return card.tracker;
    }

    public static AdRequest getController(BannerCard card) {
        return card.tracker;
    }

    /**
     * Returns the bitmap it stored so the call can be used inline.
     */
    public static Bitmap setBitmap(BannerCard card, Bitmap bitmap) {
        card.bitmap = bitmap;
        return bitmap;
    }

    @Override
    public void onRender(AdContainer container) {
        // A card that already has a parent is not rendered again: it logs a warning naming itself,
        // reports an event through the tracker and returns.
        if(getParent() != null) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, 136), AuxStringDecoder.decode(new byte[]{}, 255) + this);
            tracker.trackEvent(StringDecoder.decode(new byte[]{}, 93), AuxStringDecoder.decode(new byte[]{}, 109), "", "");
            return;
        }
        // canUpdateLayout must run before either branch because it sets the height and layout
        // params as a side effect. A false result (types 9 to 11) marks the card rendered,
        // attaches the wrapper built by viewBuilder and reports loaded with getLabel. A true
        // result hands the container to addContent instead.
        if(!canUpdateLayout()) {
            rendered = true;
            if(viewBuilder != null) {
                attachView(viewBuilder.build());
            }
            notifyAdLoaded(container, getLabel());
        } else {
            addContent(container);
        }
    }

    @Override
    public void initViews() {
        // The tracker is dereferenced directly, so it must be set before initViews runs.
        layoutType = tracker.getLayoutType();
        if(layoutType == 9
                || layoutType == 10
                || layoutType == 11) {
            buildIconLayout();
        } else {
            inflateViews();
        }

        // The card itself is registered as clickable in both layouts, before setupListeners wires
        // the individual views.
        clickableViews.add(this);
        setupListeners();
    }

    /**
     * Maps the layout type to a body line count and a dp height, for example type 3 gives three
     * body lines and 120dp. Types 9 to 11 leave the text views alone because the icon layout never
     * creates them. Any unrecognised type falls to the default of one title line, one body line
     * and 50dp. The return value is true for every type except 9, 10 and 11.
     */
    @Override
    public boolean canUpdateLayout() {
        //check style
        boolean lessLines;
        int height;
        switch (layoutType) {
            case 1:
                lessLines = true;
                bodyText.setLines(2);
                height = 80;
                break;
            case 3:
                lessLines = true;
                bodyText.setLines(3);
                height = 120;
                break;
            case 4:
                lessLines = true;
                bodyText.setLines(3);
                height = 150;
                break;
            case 2:
                lessLines = true;
                bodyText.setLines(2);
                height = 100;
                break;
            case 9:
                lessLines = false;
                height = 50;
                break;
            case 10:
                lessLines = false;
                height = 80;
                break;
            case 11:
                lessLines = false;
                height = 100;
                break;
            default:
                lessLines = true;
                bodyText.setLines(1);
                titleText.setLines(1);
                height = 50;
                break;
        }
        // The local height shadows the field, so this.height is needed to store the converted
        // pixel value.
        this.height = DeviceInfo.dpToPx(getContext(), height);
        // The card fills its parent's width and takes the fixed height computed above.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.height));
        return lessLines;
    }

    /**
     * Builds the layout for types 9 to 11 in code: a full-size frame holding the ad view from
     * adContent plus a close icon, with viewBuilder pointed at that frame.
     */
    public final void buildIconLayout() {
        container = new FrameLayout(getContext());
        addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        AdViewWrapper.Builder builder = new AdViewWrapper.Builder(container);
        // The offset id is the same banner_device id given below to the frame that wraps the ad
        // view.
        builder.setOffset(R.id.banner_device);
        viewBuilder = builder;

        // 18dp serves as the close icon's size and, halved, as the ad frame's top and left
        // margins.
        int padding = DeviceInfo.dpToPx(getContext(), 18);
        //top left, the ad view
        if(adContent.getAdView() != null) {
            View adView = adContent.getAdView();
            try {
                // A view can have only one parent, so it is detached from any earlier one before
                // addView; any error here is printed and ignored.
                if(adView.getParent() != null) {
                    ((ViewGroup)adView.getParent()).removeView(adView);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setId(R.id.banner_device);
            // The frame holding the ad view is sized 2dp square and placed padding/2 pixels from
            // the top-left; with 54px padding that is 27px, and integer division drops any odd
            // pixel.
            int strokeWidth = DeviceInfo.dpToPx(getContext(), 2);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(strokeWidth, strokeWidth);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.topMargin = padding/2;
            layoutParams.leftMargin = padding/2;
            frameLayout.addView(adView);
            container.addView(frameLayout, layoutParams);
        }

        //top left close button
        iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.ic_close);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(padding, padding);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        container.addView(iconView, layoutParams);
    }

    /**
     * Builds the card from an inflated layout. It fills the text fields from adContent, picks the
     * button variant by layout type and records the view ids that viewBuilder needs.
     */
    public final void inflateViews() {
        // Inflated with a null root, so the layout's own root params are dropped; explicit
        // MATCH_PARENT params are supplied on addView.
        container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_banner_card, null);
        addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // findViewById on the card searches the container that was just added.
        titleText = findViewById(R.id.banner_text);
        bodyText = findViewById(R.id.banner_body);
        iconView = findViewById(R.id.banner_icon);
        footer = findViewById(R.id.button_box);
        contentFrame = findViewById(R.id.banner_device);

        View close = findViewById(R.id.banner_close);
        AdViewWrapper.Builder builder = new AdViewWrapper.Builder(container);
        builder.setOffset(R.id.banner_device);
        builder.setWidth(R.id.button_box);
        viewBuilder = builder;

        // A fixed default label, which adContent's button text replaces when it is not empty.
        String button = AuxStringDecoder.decode(new byte[]{}, 159);
        if(!TextUtils.isEmpty(adContent.getButtonText())) {
            button = adContent.getButtonText();
        }

        if(!TextUtils.isEmpty(adContent.getDescription())) {
            titleText.setVisibility(VISIBLE);
            titleText.setText(adContent.getDescription());
        } else {
            titleText.setVisibility(GONE);
        }

        if(!TextUtils.isEmpty(adContent.getSubtitle())) {
            bodyText.setVisibility(VISIBLE);
            bodyText.setText(adContent.getSubtitle());
        } else {
            bodyText.setVisibility(GONE);
        }

        // An empty description still shows the title, with fixed fallback text, which overrides
        // the GONE set just above.
        if(TextUtils.isEmpty(adContent.getDescription())) {
            titleText.setVisibility(VISIBLE);
            titleText.setText(StringDecoder.decode(new byte[]{}, 123));
        }

        ViewGroup.LayoutParams layoutParams = close.getLayoutParams();
        // Type 4 uses the centred button and a full-width close row; every other type uses the
        // left button with a close row that wraps its content.
        if(layoutType == 4) {
            buttonText = findViewById(R.id.button_center);
            viewBuilder.setTop(R.id.button_center);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            buttonText = findViewById(R.id.button_left);
            viewBuilder.setTop(R.id.button_left);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        buttonText.setVisibility(VISIBLE);
        buttonText.setText(button);
        close.setLayoutParams(layoutParams);
        String style = tracker.getStyleKey();
        // When the style key equals one fixed value, the icon is aligned to its parent's right;
        // the cast assumes the icon sits in a RelativeLayout.
        if (!TextUtils.isEmpty(style) && AuxStringDecoder.decode(new byte[]{}, 89).equals(style)) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, iconView.getId());
        }

    }

    /**
     * Clicking the icon closes the card; in the icon layout that icon is the close image.
     */
    public final void setupListeners() {

        if(iconView != null) {
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClose();
                }
            });
        }
        // An empty listener makes the card clickable, so taps on it are consumed without any
        // action.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // buttonText is null in the icon layout, so only inflated cards register the button.
        if(buttonText != null) {
            registerTextCallback(buttonText);
        }


    }

    /**
     * The content frame's aspect ratio comes from the bitmap, for example 1200x628 gives about
     * 1.91. fillContent adds the RGB_565 copy and its overlay first, then frameView with the
     * original bitmap is added on top, and finally the footer receives its content views.
     */
    @Override
    public void addBitmap(Bitmap bp) {
        ImageView frameView = new ImageView(getContext());
        frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frameView.setImageBitmap(bp);
        frameView.setId(R.id.banner_split_line);

        float w = bp.getWidth();
        float h = bp.getHeight();
        float ratio = w/h;

        contentFrame.setAspectRatio(ratio);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        // The copy is mutable and stored in the field that onClose recycles; the passed bitmap
        // itself is not recycled here.
        bitmap = bp.copy(Bitmap.Config.RGB_565, true);
        fillContent(contentFrame, bitmap);

        contentFrame.addView(frameView, layoutParams);

        int childCount = contentFrame.getChildCount();
        LogUtils.d(StringDecoder.decode(new byte[]{}, 149), AuxStringDecoder.decode(new byte[]{}, 169) + childCount);

        addContentViews(footer);
    }

    /**
     * Uses a fixed 1.6 aspect ratio. fillContent draws adContent's image behind the view, loading
     * it from the display text when the image is null, and the custom view is added last so it
     * sits on top with a 4dp right margin.
     */
    @Override
    public void addCustomView(View view) {
        contentFrame.setAspectRatio(1.6f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DeviceInfo.dpToPx(getContext(), 4);
        layoutParams.gravity = Gravity.CENTER;
        fillContent(contentFrame, adContent.getImage());

        contentFrame.addView(view, layoutParams);
        addContentViews(footer);
    }


    /**
     * After the base notification, the button pulses. Two animators on two float properties go
     * 1.0, 0.8, 1.0 and repeat forever (repeat count -1), and the set's 1000 ms duration applies
     * to each of them. The set is kept in mainAnimator. The icon layout has no button, so it
     * returns early.
     */
    @Override
    public void notifyAdLoaded(AdContainer v, String s) {
        super.notifyAdLoaded(v, s);
        if(buttonText == null) {
            return;
        }
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(buttonText, StringDecoder.decode(new byte[]{}, 247), new float[]{1.0f, 0.8f, 1.0f});
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(buttonText, AuxStringDecoder.decode(new byte[]{}, 242), new float[]{1.0f, 0.8f, 1.0f});
        anim1.setRepeatCount(-1);
        anim2.setRepeatCount(-1);
        animSet.setDuration(1000);
        animSet.play(anim1).with(anim2);
        mainAnimator = animSet;
        animSet.start();
    }

    /**
     * Fills the frame in one of three ways. A non-null bitmap is shown centre-cropped under a
     * shape_dark overlay. A null bitmap with a non-empty URL from getDisplayText gets an empty
     * placeholder and the overlay, and the image is then loaded into the placeholder. A null
     * bitmap with no URL only sets a background colour.
     */
    public final void fillContent(ContentContainer final_contentFrame, final Bitmap bp) {
        if(bp == null) {
            String imageUrl = getDisplayText();

            if(!TextUtils.isEmpty(imageUrl)) {
                LogUtils.d(StringDecoder.decode(new byte[]{}, 169), AuxStringDecoder.decode(new byte[]{}, 176));
                final ImageView placeholder = createImageView(getContext(), null);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;

                final_contentFrame.addView(placeholder, layoutParams);
                ImageView splitLine = new ImageView(getContext());
                splitLine.setScaleType(ImageView.ScaleType.FIT_XY);
                splitLine.setImageResource(R.drawable.shape_dark);
                final_contentFrame.addView(splitLine, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // Both callbacks return early when the tracker is null. A failure, or a success
                // with a null bitmap, only sets a background colour on the frame.
                loadImage(imageUrl, new LoadCallback() {
                    @Override
                    public void onFailure(String url, String e) {
                        if(getController(BannerCard.this) == null) {
                            LogUtils.w(StringDecoder.decode(new byte[]{}, 19), StringDecoder.decode(new byte[]{}, 46));
                            return;
                        }
                        LogUtils.i(StringDecoder.decode(new byte[]{}, 129), AuxStringDecoder.decode(new byte[]{}, 8) + e);
                        final_contentFrame.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 243)));

                    }

                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {

                        if(getPresenter(BannerCard.this) == null) {
                            LogUtils.w(AuxStringDecoder.decode(new byte[]{}, 148), AuxStringDecoder.decode(new byte[]{}, 100));
                            return;
                        }
                        if(bitmap == null) {
                            LogUtils.i(StringDecoder.decode(new byte[]{}, 208), StringDecoder.decode(new byte[]{}, 241));
                            final_contentFrame.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 224)));
                            return;
                        }
                        LogUtils.i(StringDecoder.decode(new byte[]{}, 14), StringDecoder.decode(new byte[]{}, 113));
                        // Storing the loaded bitmap in the field lets onClose recycle it later.
                        setBitmap(BannerCard.this, bitmap);
                        placeholder.setImageBitmap(getBitmap(BannerCard.this));
                    }
                });

            } else {
                LogUtils.d(StringDecoder.decode(new byte[]{}, 169), AuxStringDecoder.decode(new byte[]{}, 179));
                final_contentFrame.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 44)));
            }
        } else {
            // The overlay is added after the image so it draws on top of it.
            LogUtils.d(StringDecoder.decode(new byte[]{}, 239), StringDecoder.decode(new byte[]{}, 32));
            int width = bp.getWidth();
            int height = bp.getHeight();

            ImageView contentView = createImageView(getContext(), bp);
            contentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final_contentFrame.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ImageView splitLine = new ImageView(getContext());
            splitLine.setScaleType(ImageView.ScaleType.FIT_XY);
            splitLine.setImageResource(R.drawable.shape_dark);
            final_contentFrame.addView(splitLine, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        LogUtils.i(AuxStringDecoder.decode(new byte[]{}, 75), AuxStringDecoder.decode(new byte[]{}, 73));
    }

    /**
     * A fixed label, which onRender passes to notifyAdLoaded.
     */
    @Override
    public String getLabel() {
        return StringDecoder.decode(new byte[]{}, 32);
    }

    /**
     * Recycles the held bitmap after the base close. The isRecycled check and the nulling of the
     * field keep repeated calls from recycling it twice.
     */
    @Override
    public void onClose() {
        super.onClose();

        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
