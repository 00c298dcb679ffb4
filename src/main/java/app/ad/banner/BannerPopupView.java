/*
 * Builds a popup ad card from an AdContent. initViews picks a view tree, canUpdateLayout sizes and
 * places the card, addBitmap or addCustomView fill its image container, and onClick reacts to
 * taps. The ad style read from the tracker chooses between a bare white FrameLayout holding only
 * the image container and an inflated layout whose child views are looked up and wired in
 * setClickListeners. canUpdateLayout reads width, height, left and top from tracker params,
 * adjusts them by style, show type, device type and orientation, writes them back, and returns
 * false when placement is rejected or an exception is caught. The later methods read fields that
 * initViews and canUpdateLayout set, such as bannerType, the child views and countdownShown.
 */
package app.ad.banner;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.widget.ContentContainer;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;
import ad.manager.AdManager;
import app.cache.config.ScreenUtils;
import app.ad.view.AdContent;
import app.ad.overlay.AdCardView;
import app.ad.view.AdViewWrapper;
import app.config3.NoticeConfig;
import app.analytics3.SdkManager;
import app.device.IntPair;
import app.device.LogUtils;
import app.deviceinfo.DeviceInfo;
import app.util.ViewUtils;

public class BannerPopupView extends AdCardView {
    /**
     * Used as the tag for every log call in this class; the anonymous listeners reach it through
     * getLogTag.
     */
    public String logTag = ByteStringDecoder.decode(new byte[]{}, 163);
    public RelativeLayout contentLayout;
    public ContentContainer imageContainer;
    public ViewGroup rootView;
    /**
     * These are assigned only in the inflated-layout branch of initViews; in the white-frame
     * branch they stay null, which is why setClickListeners checks each one.
     */
    public ImageView closeIcon, dismissButton, infoButton, badgeImage, closeButton;
    /**
     * Set in canUpdateLayout when the countdown param is positive; onClick requires it before
     * enlarging the close button.
     */
    public boolean countdownShown = false;
    /**
     * Copied from the tracker's ad style in initViews; the fallback branch of canUpdateLayout
     * overwrites it, and onClick compares against it.
     */
    public String bannerType;

    public BannerPopupView(Context context, AdContent adContent) {
        super(context, adContent);
    }

    public static String getLogTag(BannerPopupView view) {
        return view.logTag;
    }

    /**
     * Sets the close button to dis dp square, converted to pixels with the application context.
     * Callers pass values from 10 to 20. At 10 or less, the params are first replaced by a copy of
     * the current size with 22 px left and top margins, because setMargins takes pixels. Needs
     * closeButton, which only the inflated branch assigns.
     */
    public final void resizeCloseButton(float dis) {
        if (dis <= 10) {
            RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(closeButton.getLayoutParams());
            pp.setMargins(22, 22, 0, 0);
            closeButton.setLayoutParams(pp);
        }
        closeButton.getLayoutParams().width = DeviceInfo.dp2px(SdkManager.getSdk().getApplication(), dis);
        closeButton.getLayoutParams().height = DeviceInfo.dp2px(SdkManager.getSdk().getApplication(), dis);
        closeButton.requestLayout();
    }

    @Override
    public void initViews() {
        FrameLayout.LayoutParams layoutParams;
        bannerType = tracker.getAdStyle();
        // For this style the card is just a white frame around the image container, so
        // contentLayout and every button field remain null.
        if (TextUtils.equals(bannerType, StringDecoder2.decode(new byte[]{}, 216))) {
            rootView = new FrameLayout(getContext());
            rootView.setBackgroundColor(Color.WHITE);

            imageContainer = new ContentContainer(getContext());
            rootView.addView(imageContainer);

            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        } else {
            // Inflated with a null parent, so the root receives layout params only when added at
            // the end of this method.
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                    2131493138,
                    null);
            contentLayout = rootView.findViewById(2131296544);
            imageContainer = rootView.findViewById(2131296623);
            closeIcon = rootView.findViewById(2131296441);
            dismissButton = rootView.findViewById(2131296442);
            infoButton = rootView.findViewById(2131296443);
            badgeImage = rootView.findViewById(2131296444);
            closeButton = rootView.findViewById(2131296445);

            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The builder wraps rootView and gets the image container's id, the same id looked up
        // above, before being stored as the base class's viewBuilder.
        AdViewWrapper.Builder wrapper = new AdViewWrapper.Builder(rootView);
        wrapper.setOffset(2131296623);
        viewBuilder = wrapper;
        setClickListeners();
        clickableViews.add(contentLayout);
        clickableViews.add(imageContainer);
        layoutParams.gravity = Gravity.CENTER;
        // The root is centered within the card whichever branch built it.
        addView(rootView, layoutParams);
    }

    @Override
    public boolean canUpdateLayout() {
        IntPair screenSize = app.device.DeviceInfo.getScreenSize(AdManager.getAdManager().getApplication());

        // These four parses sit outside the try, so a missing or non-numeric param throws to the
        // caller instead of being reported.
        int width = Integer.parseInt(tracker.getParam(StringDecoder2.decode(new byte[]{}, 93)));
        int height = Integer.parseInt(tracker.getParam(StringDecoder2.decode(new byte[]{}, 49)));
        int left = Integer.parseInt(tracker.getParam(ByteStringDecoder.decode(new byte[]{}, 82)));
        int top = Integer.parseInt(tracker.getParam(StringDecoder2.decode(new byte[]{}, 58)));

        // Default placement is full width with wrap-content height; each branch below modifies or
        // replaces it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        LogUtils.d(logTag, ByteStringDecoder.decode(new byte[]{}, 164) + tracker.getAdId());
        try {
            // showType stays empty when the tracker has none; otherwise it is lowercased, so the
            // comparisons below ignore case.
            String showType = "";
            if (!TextUtils.isEmpty(tracker.getShowType())) {
                showType = tracker.getShowType().toLowerCase();
            }

            // In this style the card fills its parent. Color.parseColor throws on a malformed
            // string, which the catch below turns into false.
            if (bannerType.equals(StringDecoder2.decode(new byte[]{}, 124))) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setBackgroundColor(Color.parseColor(ByteStringDecoder.decode(new byte[]{}, 112)));

                if (TextUtils.equals(showType, ByteStringDecoder.decode(new byte[]{}, 26))) {
                    ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
                    // Makes the content square, using the first screen value for both sides; for
                    // example, 1080 gives 1080 by 1080.
                    lp.height = lp.width = screenSize.getFirst();
                    contentLayout.setLayoutParams(lp);
                }

                String deviceType = tracker.getDeviceType();
                int orientation = SdkManager.getSdk().getTopActivity().getResources().getConfiguration().orientation;
                if (TextUtils.equals(showType, StringDecoder2.decode(new byte[]{}, 33))
                        && deviceType.contains(StringDecoder2.decode(new byte[]{}, 125))
                        && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
                    // The content takes three quarters of the first screen value, in a 4:3 ratio;
                    // for example, 1600 gives 1200 wide and 900 high.
                    lp.width = (screenSize.getFirst() * 3) / 4;
                    lp.height = (lp.width * 3) / 4;
                    contentLayout.setLayoutParams(lp);
                }

                int p10 = DeviceInfo.dp2px(getContext(), 10);

                if (TextUtils.equals(showType, ByteStringDecoder.decode(new byte[]{}, 32))
                        || TextUtils.equals(showType, ByteStringDecoder.decode(new byte[]{}, 103))
                        || TextUtils.equals(showType, StringDecoder2.decode(new byte[]{}, 58))) {
                    contentLayout.setPadding(p10, p10, p10, p10);
                    contentLayout.setBackgroundResource(2131231247);
                    // A global orientation setting of 0 shows dismissButton; any other value shows
                    // another view from the layout together with closeIcon.
                    if (NoticeConfig.getInstance().getScreenOrientation() == 0) {
                        dismissButton.setVisibility(VISIBLE);
                    } else {
                        rootView.findViewById(2131296679).setVisibility(View.VISIBLE);
                        closeIcon.setVisibility(View.VISIBLE);
                    }
                }

                if (TextUtils.equals(showType, StringDecoder2.decode(new byte[]{}, 9))) {
                    int showCountDionw = tracker.getIntParam(ByteStringDecoder.decode(new byte[]{}, 25));
                    LogUtils.i(logTag, ByteStringDecoder.decode(new byte[]{}, 5) + showCountDionw);
                    if (showCountDionw > 0) {
                        countdownShown = true;
                        infoButton.setVisibility(View.VISIBLE);
                        badgeImage.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.VISIBLE);

                        // The countdown value is clamped to 10..20 dp; for example, 5 becomes 10,
                        // 15 stays 15, and 30 becomes 20.
                        resizeCloseButton(showCountDionw >= 20 ? 20 : showCountDionw < 10 ? 10 : showCountDionw);
                    }
                }
            } else if (bannerType.equals(ByteStringDecoder.decode(new byte[]{}, 18))) {
                // Replaces the default with fresh centered params, so width, height, left and top
                // are not applied in this style.
                layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
            } else {
                // Any other style is treated as this fallback style, and bannerType is overwritten
                // so that onClick sees the normalized value.
                bannerType = StringDecoder2.decode(new byte[]{}, 211);
                // A top beyond the second screen value is reported and rejected before any layout
                // params are set.
                if (top > screenSize.getSecond()) {
                    tracker.reportError(ByteStringDecoder.decode(new byte[]{}, 3),
                            ByteStringDecoder.decode(new byte[]{}, 81), "", "");
                    return false;
                } else if (top + height > screenSize.getSecond()) {
                    // Otherwise the height is cut to fit and the card is centered horizontally.
                    // For example, with screen values 1080 and 1920, top 1500, height 600 and
                    // width 600, height becomes 420 and left becomes 240.
                    height = screenSize.getSecond() - top;
                    left = (screenSize.getFirst() - width) / 2;
                }

                // For this show type the card is at least 240 dp wide and is made square at that
                // size.
                if (TextUtils.equals(showType, StringDecoder2.decode(new byte[]{}, 5))
                        && width < DeviceInfo.dp2px(SdkManager.getSdk().getDisplayContext(), 240)) {
                    width = DeviceInfo.dp2px(SdkManager.getSdk().getDisplayContext(), 240);
                    height = width;
                }

                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.topMargin = top;
                layoutParams.leftMargin = left;


                if (TextUtils.equals(showType, StringDecoder2.decode(new byte[]{}, 217))) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                    // The root height becomes 90 percent of the width, for example 540 for a width
                    // of 600, and the card height copies it.
                    lp.height = (int) (width *  0.9);
                    rootView.setLayoutParams(lp);

                    layoutParams.height = lp.height;

                }


                // Writes the adjusted geometry back into the tracker, replacing the values parsed
                // above.
                tracker.putParam(ByteStringDecoder.decode(new byte[]{}, 213), "" + width);
                tracker.putParam(ByteStringDecoder.decode(new byte[]{}, 67), "" + height);
                tracker.putParam(StringDecoder2.decode(new byte[]{}, 26), "" + left);
                tracker.putParam(ByteStringDecoder.decode(new byte[]{}, 25), "" + top);

                int p5 = DeviceInfo.dp2px(getContext(), 5);

                if (TextUtils.equals(showType, ByteStringDecoder.decode(new byte[]{}, 236))
                        || TextUtils.equals(showType, StringDecoder2.decode(new byte[]{}, 5))) {
                   contentLayout.setPadding(p5, p5, p5, p5);
                   contentLayout.setBackgroundResource(2131231247);
                   dismissButton.setVisibility(VISIBLE);
                }
                // Both orientations use full width; only portrait also sets the container's aspect
                // ratio to 1.0 and its mode to 0.
                ViewGroup.LayoutParams p = imageContainer.getLayoutParams();
                if (!ViewUtils.isLandscape(SdkManager.getSdk().getTopActivity())) {
                    p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    imageContainer.setAspectRatio(1.0f);
                    imageContainer.setMode(0);
                } else {
                    p.width = ViewGroup.LayoutParams.MATCH_PARENT;

                }

                imageContainer.setLayoutParams(p);

            }
            // Reached only when no branch returned early; the rejection path above leaves the
            // card's params untouched.
            setLayoutParams(layoutParams);
        } catch (Exception e) {
            // Any exception in the try, such as a null child view in the white-frame branch or a
            // bad color, is reported and logged with the ad id, and the card is declined.
            tracker.reportError(ByteStringDecoder.decode(new byte[]{}, 231), ByteStringDecoder.decode(new byte[]{}, 250), "", "");
            LogUtils.e(logTag, ByteStringDecoder.decode(new byte[]{}, 233)
                    + tracker.getAdId() + ByteStringDecoder.decode(new byte[]{}, 6), e);
            return false;
        }
        return true;
    }

    @Override
    public void addBitmap(Bitmap bitmap) {
        ImageView imageTemplt = new ImageView(getContext());
        imageTemplt.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageTemplt.setImageBitmap(bitmap);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        imageContainer.addView(imageTemplt, layoutParams);
    }

    @Override
    public void addCustomView(View view) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        imageContainer.addView(view, layoutParams);
        ScreenUtils.measureOnLayout(view);
    }

    @Override
    public String getLabel() {
        return tracker.getAdStyle();
    }

    /**
     * Each wired child is null-checked because the white-frame branch leaves them unset.
     * closeIcon, dismissButton and closeButton all end in onClose.
     */
    public final void setClickListeners() {
        if (closeIcon != null) {
            closeIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClose();
                }
            });
        }

        if (dismissButton != null) {
            dismissButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClose();
                }
            });
        }

        if (infoButton != null) {
            // Returning true consumes every touch, so the info button only logs and never produces
            // a click.
            infoButton.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtils.i(BannerPopupView.getLogTag(BannerPopupView.this), StringDecoder2.decode(new byte[]{}, 43));
                    return true;
                }
            });
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i(BannerPopupView.getLogTag(BannerPopupView.this), ByteStringDecoder.decode(new byte[]{}, 0));
                    onClose();
                }
            });
        }

        // 防止透传事件
        setOnClickListener(new OnClickListener() {
            // The empty listener makes the card itself clickable while doing nothing.
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onClick() {
        String showType = "";
        if (!TextUtils.isEmpty(tracker.getShowType())) {
            showType = tracker.getShowType().toLowerCase();
        }
        if (TextUtils.equals(showType, StringDecoder2.decode(new byte[]{}, 200)) && countdownShown
                && ByteStringDecoder.decode(new byte[]{}, 63).equals(bannerType)) {
            LogUtils.i(logTag, ByteStringDecoder.decode(new byte[]{}, 53));
            resizeCloseButton(20);
        }
    }
}
