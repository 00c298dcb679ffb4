/*
 * Shows a banner ad inside this frame layout and forwards clicks, close taps, the shown event and
 * load failures to a listener. Everything starts in setAdInfo: it picks a layout from the ad's
 * template type, inflates it, looks up its child views and wires their clicks, then decodes the
 * ad's local image on a background executor. The results are applied on the main thread, where
 * either a two-page flipper with summary and button text or a single picture is filled before the
 * view is made visible. Touches are watched in onInterceptTouchEvent so that every click passes
 * the coordinates of the latest gesture.
 */
package ad.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.strings.StringDecoder;
import app.strings.TextDecoder;

import app.ads.tracking.AdMonitorParams;
import app.sdk.support.Logger2;
import app.util.ResourceIds;
import app.util.SdkContext;
import app.util.SizeResolver;
import app.launch.BackgroundExecutor;
import app.device.MainHandler;
import app.util.ViewUtils;
import app.deviceinfo.DeviceInfo;
import app.ads.util.BitmapHelper;

public final class BannerAdView extends FrameLayout {
    public Context context;
    public TextView summaryView;
    public TextView actionButton;
    public ImageView logoView;
    public ViewFlipper flipper;
    public BaseAdInfo adInfo;
    /**
     * Layout resource id chosen from the template type. It stays 0 until setAdInfo runs, so every
     * template check before that compares against 0.
     */
    public int layoutType = 0;
    public ViewGroup contentRoot;
    public ImageView pictureView;
    public ViewGroup bannerRoot;
    public TextView adMarkView;
    public ImageView closeIcon;
    public ImageView forwardIcon;
    /**
     * The value -1 means the touch slop is not loaded yet; onInterceptTouchEvent reads it from
     * ViewConfiguration on the first touch.
     */
    public int touchSlop = -1;
    public long pressTime;
    /**
     * Replaced with a new object on each ACTION_DOWN, so a click handler always reads the data of
     * the current gesture.
     */
    public AdMonitorParams touchInfo = new AdMonitorParams();
    public BannerListener viewListener;

    /**
     * Callbacks to the host. Every call site checks for null, so a missing listener silently drops
     * the events.
     */
    public interface BannerListener {
        void onShown(BannerAdView bannerAdView);

        void onLoadFailed();

        void onBannerClick(View view, AdMonitorParams touchInfo);

        void onClose();
    }

    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * A new listener is built on each call. It reads viewListener and touchInfo when the click
     * happens, not when it is bound, so a listener set after binding still gets the click.
     */
    private View.OnClickListener getBannerViewClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewListener != null) {
                    viewListener.onBannerClick(view, touchInfo);
                }
            }
        };
    }

    /**
     * Some views may be absent from the inflated layout, so a null view is skipped.
     */
    public final void bindClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * 在后台线程解码本地图片，再回到主线程填充模板视图
     */
    private void setImage(final String imagePath) {
        // BitmapFactory.decodeFile runs off the main thread. It returns null when the file can't
        // be decoded, and the views are then given that null bitmap while showAd still runs.
        BackgroundExecutor.scheduledExecutor.submit(
            new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap =
                        BitmapFactory.decodeFile(imagePath, BitmapHelper.getDecodeOptions());
                    MainHandler.runOnMainThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Views may only be touched on the main thread, which is why this
                                // branch runs inside the posted runnable.
                                if (!isImageTemplate()) {
                                    Logger2.debug(
                                        TextDecoder.decode(new byte[]{}, 240),
                                        StringDecoder.decode(new byte[]{}, 36));
                                    // Clearing the flipper first keeps a repeated call at two
                                    // pages instead of adding more.
                                    flipper.removeAllViews();
                                    // 同一张图片放两份，供轮播使用
                                    for (int i = 0; i < 2; i++) {
                                        ImageView imageView = (ImageView) ViewUtils.inflateWithType(
                                            context,
                                            ResourceIds.getLayoutId(StringDecoder.decode(new byte[]{}, 163)),
                                            ClickAreaType.TYPE_PICTURE);
                                        imageView.setImageBitmap(bitmap);
                                        imageView.setOnClickListener(getBannerViewClickListener());
                                        flipper.addView(imageView);
                                    }
                                    // Flips every 3000 ms between the two identical pages.
                                    flipper.setFlipInterval(3000);
                                    flipper.startFlipping();
                                    adMarkView.setText(adInfo.getAdMark());
                                    // The summary color resource depends on whether the device is
                                    // in night mode.
                                    summaryView.setTextColor(
                                        getResources()
                                            .getColor(
                                                ResourceIds.getColorId(
                                                    DeviceInfo.isNightMode(getContext())
                                                        ? StringDecoder.decode(new byte[]{}, 42)
                                                        : StringDecoder.decode(new byte[]{}, 196))));
                                    summaryView.setText(adInfo.getSummary());
                                    refreshButtonOnBind();

                                    refreshBannerButton();
                                    showButtonAnimation();
                                } else {
                                    Logger2.debug(
                                        TextDecoder.decode(new byte[]{}, 46),
                                        TextDecoder.decode(new byte[]{}, 102));
                                    pictureView.setImageBitmap(bitmap);
                                    adMarkView.setText(adInfo.getAdMark());
                                }
                                // Both branches end here, so the banner becomes visible and
                                // onShown fires even when only the picture was set.
                                showAd();
                            }
                        });
                }
            });
    }

    /**
     * Only for the banner template. The text is bound at once, and after 1000 ms the button turns
     * white and gets a new background drawable.
     */
    public final void refreshBannerButton() {
        if (isBannerTemplate()) {
            bindButtonText();
            SdkContext.getMainHandler()
                .postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            actionButton.setTextColor(Color.WHITE);
                            actionButton.setBackgroundResource(
                                ResourceIds.getDrawableId(TextDecoder.decode(new byte[]{}, 131)));
                        }
                    },
                    1000L);
        }
    }

    public final void refreshButtonOnBind() {
        if (isSingleTemplate()) {
            bindButtonText();
        }
    }

    /**
     * Only when the ad's template type equals the decoded string. The logo is hidden and the
     * button animates. This relies on actionButton and logoView, which bindViews sets only in the
     * non-image branch.
     */
    public final void showButtonAnimation() {
        if (isTemplateTypeMatched()) {
            logoView.setVisibility(View.GONE);
            actionButton.startAnimation(
                AnimationUtils.loadAnimation(
                    getContext(), ResourceIds.getAnimId(TextDecoder.decode(new byte[]{}, 37))));
        }
    }

    /**
     * Both views are null for the image template or before setAdInfo, hence the checks.
     */
    public void stopAnimations() {
        Logger2.debug(TextDecoder.decode(new byte[]{}, 146), TextDecoder.decode(new byte[]{}, 100));
        if (flipper != null) {
            flipper.stopFlipping();
        }
        if (actionButton != null) {
            actionButton.clearAnimation();
        }
    }

    /**
     * Needs contentRoot and layoutType to be set first. The image template binds only pictureView,
     * and the other layouts bind summary, flipper, button and logo. Both then bind the shared
     * root, ad mark, close and forward views.
     */
    public final void bindViews() {
        View view;
        if (!isImageTemplate()) {
            summaryView =
                (TextView)
                    ViewUtils.findChildViewWithClickArea(
                        contentRoot,
                        ResourceIds.getViewId(StringDecoder.decode(new byte[]{}, 153)),
                        ClickAreaType.TYPE_SUMMARY);
            flipper =
                (ViewFlipper)
                    ViewUtils.findChildView(
                        contentRoot, ResourceIds.getViewId(StringDecoder.decode(new byte[]{}, 201)));
            actionButton =
                (TextView)
                    ViewUtils.findChildViewWithClickArea(
                        contentRoot,
                        ResourceIds.getViewId(StringDecoder.decode(new byte[]{}, 64)),
                        ClickAreaType.TYPE_BUTTON);
            logoView =
                (ImageView)
                    ViewUtils.findChildView(
                        contentRoot, ResourceIds.getViewId(StringDecoder.decode(new byte[]{}, 113)));
            // The logo comes from a drawable resource id loaded through Glide.
            Glide.with(context)
                .load(ResourceIds.getDrawableId(TextDecoder.decode(new byte[]{}, 142)))
                .into(logoView);
            bindClickListener(summaryView, getBannerViewClickListener());
            view = actionButton;
        } else {
            view =
                pictureView =
                    (ImageView)
                        ViewUtils.findChildViewWithClickArea(
                            contentRoot,
                            ResourceIds.getViewId(TextDecoder.decode(new byte[]{}, 23)),
                            ClickAreaType.TYPE_PICTURE);
        }
        // This is the button in the text layouts or the picture in the image layout.
        bindClickListener(view, getBannerViewClickListener());
        bannerRoot =
            (ViewGroup)
                ViewUtils.findChildViewWithClickArea(
                    contentRoot,
                    ResourceIds.getViewId(StringDecoder.decode(new byte[]{}, 251)),
                    ClickAreaType.TYPE_OTHER);
        adMarkView =
            (TextView)
                ViewUtils.findChildViewWithClickArea(
                    contentRoot,
                    ResourceIds.getViewId(TextDecoder.decode(new byte[]{}, 13)),
                    ClickAreaType.TYPE_ADMARK);
        closeIcon =
            (ImageView)
                ViewUtils.findChildView(
                    contentRoot, ResourceIds.getViewId(TextDecoder.decode(new byte[]{}, 88)));
        forwardIcon =
            (ImageView)
                ViewUtils.findChildViewWithClickArea(
                    contentRoot,
                    ResourceIds.getViewId(TextDecoder.decode(new byte[]{}, 32)),
                    ClickAreaType.TYPE_FORWARD);
        bindClickListener(bannerRoot, getBannerViewClickListener());
        bindClickListener(adMarkView, getBannerViewClickListener());
        bindClickListener(forwardIcon, getBannerViewClickListener());
        // The close icon is the only view that reports onClose instead of a banner click, and it
        // passes no touch data.
        bindClickListener(
            closeIcon,
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewListener != null) {
                        viewListener.onClose();
                    }
                }
            });
    }

    /**
     * The template checks compare the inflated layout id with a named layout, so each is true only
     * for that layout.
     */
    public final boolean isImageTemplate() {
        return this.layoutType == ResourceIds.getLayoutId(TextDecoder.decode(new byte[]{}, 96));
    }

    public final boolean isSingleTemplate() {
        return this.layoutType == ResourceIds.getLayoutId(TextDecoder.decode(new byte[]{}, 27));
    }

    public ViewGroup getBannerRoot() {
        return bannerRoot;
    }

    public final boolean isBannerTemplate() {
        return this.layoutType == ResourceIds.getLayoutId(TextDecoder.decode(new byte[]{}, 184));
    }

    /**
     * Unlike the layout checks, this one compares the ad's template type string itself.
     */
    public final boolean isTemplateTypeMatched() {
        return adInfo.getTemplateType().equals(TextDecoder.decode(new byte[]{}, 133));
    }

    /**
     * Only logs and notifies. The view's visibility is not changed.
     */
    public void notifyLoadFailed() {
        Logger2.error(StringDecoder.decode(new byte[]{}, 255), TextDecoder.decode(new byte[]{}, 199));
        if (this.viewListener != null) {
            this.viewListener.onLoadFailed();
        }
    }

    public void showAd() {
        Logger2.debug(TextDecoder.decode(new byte[]{}, 219), StringDecoder.decode(new byte[]{}, 235));
        this.setVisibility(View.VISIBLE);
        if (this.viewListener != null) {
            this.viewListener.onShown(this);
        }
    }

    /**
     * Looks the button up again in contentRoot, so it works without actionButton. A missing view
     * is skipped.
     */
    public final void bindButtonText() {
        TextView textView =
            (TextView)
                ViewUtils.findChildViewWithClickArea(
                    contentRoot,
                    ResourceIds.getViewId(StringDecoder.decode(new byte[]{}, 60)),
                    ClickAreaType.TYPE_BUTTON);
        if (textView != null) {
            textView.setText(adInfo.getBannerText());
            textView.setOnClickListener(getBannerViewClickListener());
            ViewUtils.trimTextWhenLaid(textView);
        }
    }

    /**
     * Runs before the event reaches the children and always returns the default result, so it
     * records data without taking the gesture away from them. Coordinates are relative to this
     * view.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressTime = System.currentTimeMillis();
            touchInfo = new AdMonitorParams();
            touchInfo.downX = (int) event.getX();
            touchInfo.downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchInfo.upX = (int) event.getX();
            touchInfo.upY = (int) event.getY();
            touchInfo.width = getWidth();
            touchInfo.height = getHeight();
            float dx = Math.abs(touchInfo.upX - touchInfo.downX);
            float dy = Math.abs(touchInfo.upY - touchInfo.downY);
            float time = Math.abs(System.currentTimeMillis() - pressTime);
            // A tap counts only when both moves are under the slop and the press is shorter than
            // the tap timeout. For example, with a slop of 24, a down at (10,10) and an up at
            // (20,15) give dx 10 and dy 5, so a quick press records this view's screen position.
            // Otherwise screenX and screenY keep the fresh object's values.
            if (dx < touchSlop
                && dy < touchSlop
                && time < ViewConfiguration.getTapTimeout()) {
                int[] location = new int[2];
                this.getLocationOnScreen(location);
                touchInfo.screenX = location[0];
                touchInfo.screenY = location[1];
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * The order matters. layoutType must be known before inflating and binding, because bindViews
     * branches on it. An empty image path skips decoding and reports the failure instead.
     */
    public void setAdInfo(final BaseAdInfo mAdInfo) {
        this.adInfo = mAdInfo;
        this.layoutType = SizeResolver.getStringRefFor(mAdInfo.getTemplateType());
        this.contentRoot = (ViewGroup) ViewUtils.inflateWithGroup(context, layoutType, this);
        this.bindViews();
        String imgLocalPath = mAdInfo.getImgLocalPath();
        if (TextUtils.isEmpty(imgLocalPath)) {
            notifyLoadFailed();
        } else {
            setImage(imgLocalPath);
        }
    }

    /**
     * Can be set before or after setAdInfo, because callbacks read the field when they fire.
     */
    public void setViewListener(BannerListener viewListener) {
        this.viewListener = viewListener;
    }
}
