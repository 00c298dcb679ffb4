/*
 * Shows one banner ad inside this FrameLayout. bindAd picks a layout template from the ad info,
 * inflates it, finds and wires the child views, then loads the ad's local image. The image work is
 * submitted to a background executor and posted straight back to the main thread. There the
 * picture goes into a two-page flipper for template 2, or into a single ImageView for the others,
 * and the view is then made visible and the listener told. Clicks on most child views reach the
 * listener with touch data gathered by onInterceptTouchEvent, while release stops flipping and the
 * button animation.
 */
package ad.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.ad.banner.BannerAdTemplateType;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import app.ads.sdk.activate.core.animator.BounceInAnimator;
import app.ads.tracking.AdMonitorParams;
import app.store.AdInfoStore;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import app.util.ActivityUtils;
import app.deviceinfo.DeviceInfo;
import app.sdk.support.Logger2;
import app.util.ResourceIds;
import app.util.RoundRectOutlineProvider;
import app.launch.BackgroundExecutor;
import app.device.MainHandler;
import app.util.ViewUtils;

public final class BannerAdView2 extends FrameLayout {

    public Context context;
    public Activity activity;
    public ImageView pictureView;
    public BannerAdListener viewListener;
    public TextView summaryView;
    public TextView downloadButton;
    public TextView adMarkView;
    public ImageView closeView;
    public ImageView forwardView;
    public BaseAdInfo adInfo;
    public ViewFlipper flipper;
    public BounceInAnimator bounceAnimator;
    public ViewGroup bannerRoot;
    public MimoTemplateFiveElementsView fiveElementsView;
    public ViewGroup contentRoot;

    /**
     * -1 means the slop has not been read yet; onInterceptTouchEvent fills it once from
     * ViewConfiguration on the first touch.
     */
    public int touchSlop = -1;
    public long clickTime;
    /**
     * Replaced with a fresh instance on every ACTION_DOWN, so onAdClicked receives data for the
     * latest gesture only; the initial instance keeps the value non-null for a click that arrives
     * before any touch.
     */
    public AdMonitorParams touchInfo = new AdMonitorParams();
    /**
     * Set by bindAd and read by bindViews and setImage, so both rely on bindAd having run first.
     */
    public BannerAdTemplateType templateType;

    public BannerAdView2(Context context) {
        this(context, null);
    }

    public BannerAdView2(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BannerAdView2(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
    }

    /**
     * Returns a new listener on each call; it reads viewListener and touchInfo at click time, so a
     * listener set later and the newest touch data are both used.
     */
    private View.OnClickListener getBannerViewClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onAdClicked(v, touchInfo);
                }
            }
        };
    }

    /**
     * The background task only reposts to the main thread, and every view change happens in that
     * main-thread runnable.
     */
    private void setImage(final String imagePath) {
        BackgroundExecutor.scheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                MainHandler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (templateType == BannerAdTemplateType.TEMPLATE_2) {
                            // Template 2 flips between two copies of the image
                            flipper.setOnClickListener(getBannerViewClickListener());
                            // Clearing first keeps the flipper at exactly two pages if this runs
                            // again on the same view.
                            flipper.removeAllViews();
                            for (int i = 0; i < 2; i++) {
                                ImageView imgView = new ImageView(getContext());
                                Glide.with(getContext()).load(imagePath).centerCrop().error(ResourceIds.getResourceIdKindH(StringDecoder.decode(new byte[]{}, 255))).placeholder(ResourceIds.getResourceIdKindH(StringDecoder2.decode(new byte[]{}, 83))).into(imgView);
                                flipper.addView(imgView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                            }
                            // setOutlineProvider and setClipToOutline need API 21, so older
                            // devices keep square corners.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                                flipper.setOutlineProvider(new RoundRectOutlineProvider(DeviceInfo.dpToPx(getContext(), 2.18f)));
                                flipper.setClipToOutline(true);
                            }
                            // Pages switch every 3000 ms until release calls stopFlipping.
                            flipper.setFlipInterval(3000);
                            flipper.startFlipping();
                            startButtonAnimation();
                        } else {
                            Glide.with(getContext()).load(imagePath).into(pictureView);
                            pictureView.setOnClickListener(getBannerViewClickListener());
                        }
                        // Runs right after the Glide request is issued, not when the image has
                        // finished loading, so visibility does not wait for the download.
                        show();
                    }
                });
            }
        });
    }

    /**
     * One BounceInAnimator is reused; a running one is cancelled before play and start so it
     * restarts instead of overlapping. Does nothing when the template has no download button.
     */
    public final void startButtonAnimation() {
        if(downloadButton != null) {
            if (bounceAnimator != null && bounceAnimator.isRunning()) {
                bounceAnimator.cancel();
            }
            if (bounceAnimator == null) {
                bounceAnimator = new BounceInAnimator(false);
            }
            bounceAnimator.play(downloadButton);
            bounceAnimator.start();
        }
    }

    public ViewGroup getBannerRoot() {
        return bannerRoot;
    }

    public TextView getDownLoadView() {
        return downloadButton;
    }

    public void setViewListener(BannerAdListener bannerViewListener) {
        viewListener = bannerViewListener;
    }

    /**
     * The order matters: templateType must be set before inflation because the layout id depends
     * on it, and bindViews needs both contentRoot and adInfo. A null or empty local image path
     * reports failure synchronously and leaves the view hidden. A listener set after this call
     * therefore misses that failure.
     */
    public void bindAd(Activity targetActivity, BaseAdInfo baseAdInfo) {
        adInfo = baseAdInfo;
        activity = targetActivity;
        templateType = BannerAdTemplateType.typeOf(baseAdInfo);
        // The inflated layout uses this view as its group, and the result becomes contentRoot,
        // which every lookup in bindViews searches.
        contentRoot = (ViewGroup) ViewUtils.inflateWithGroup(context, templateType.getLayoutId(adInfo.isUseAppElements()), this);
        bindViews();
        String imgLocalPath = baseAdInfo.getImgLocalPath();
        if (!TextUtils.isEmpty(imgLocalPath)) {
            setImage(imgLocalPath);
        } else {
            notifyLoadFailed();
        }
    }

    /**
     * Null is ignored because a template's layout need not contain every view.
     */
    public final void bindClick(View view, OnClickListener onClickListener) {
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Does nothing when the link is empty or the activity is gone. Exceptions from the launch are
     * caught and logged, so they never reach the click callback that called this.
     */
    public final void openWebView(String link) {
        try {
            if (!TextUtils.isEmpty(link) && !ActivityUtils.isActivityGone(activity)) {
                // The ad is stored under its id, and that same id is passed to the new activity as
                // an extra.
                AdInfoStore.put(adInfo.getId(), adInfo);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(StringDecoder.decode(new byte[]{}, 136), adInfo.getId());
                intent.putExtra(StringDecoder2.decode(new byte[]{}, 127), link);
                intent.putExtra(StringDecoder.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 160));

                activity.startActivity(intent);

                Logger2.info(StringDecoder.decode(new byte[]{}, 143), StringDecoder2.decode(new byte[]{}, 52));
                return;
            }

        } catch (Exception e) {
            Logger2.errorTrace(StringDecoder.decode(new byte[]{}, 0), StringDecoder2.decode(new byte[]{}, 3), e);
        }
    }

    /**
     * Can be called more than once, since each step null-checks. Nulling the animator makes a
     * later startButtonAnimation build a new one. Views and the listener are left in place.
     */
    public void release() {
        Logger2.debug(StringDecoder.decode(new byte[]{}, 198), StringDecoder2.decode(new byte[]{}, 186));
        if(flipper != null) {
            flipper.stopFlipping();
        }
        if(downloadButton != null) {
            downloadButton.clearAnimation();
        }
        if(bounceAnimator != null) {
            bounceAnimator.cancel();
            bounceAnimator = null;
        }
    }

    /**
     * Any lookup may return null when the template's layout lacks that view, and every later use
     * checks for this. The close view is found without a click area type, unlike the rest.
     */
    public final void bindViews() {
        summaryView = (TextView) ViewUtils.findChildViewWithClickArea(contentRoot, ResourceIds.getResourceIdKindE(StringDecoder2.decode(new byte[]{}, 31)), ClickAreaType.TYPE_SUMMARY);
        flipper = (ViewFlipper) ViewUtils.findChildViewWithClickArea(contentRoot, ResourceIds.getResourceIdKindE(StringDecoder2.decode(new byte[]{}, 176)), ClickAreaType.TYPE_PICTURE);
        downloadButton = (TextView) ViewUtils.findChildViewWithClickArea(contentRoot, ResourceIds.getResourceIdKindE(StringDecoder.decode(new byte[]{}, 74)), ClickAreaType.TYPE_BUTTON);
        pictureView = (ImageView) ViewUtils.findChildViewWithClickArea(contentRoot, ResourceIds.getResourceIdKindE(StringDecoder2.decode(new byte[]{}, 201)), ClickAreaType.TYPE_PICTURE);
        bannerRoot = (ViewGroup) ViewUtils.findChildViewWithClickArea(contentRoot, ResourceIds.getResourceIdKindE(StringDecoder.decode(new byte[]{}, 194)), ClickAreaType.TYPE_OTHER);
        adMarkView = (TextView) ViewUtils.findChildViewWithClickArea(contentRoot, ResourceIds.getResourceIdKindE(StringDecoder2.decode(new byte[]{}, 65)), ClickAreaType.TYPE_ADMARK);
        closeView = (ImageView) ViewUtils.findChildView(contentRoot, ResourceIds.getResourceIdKindE(StringDecoder.decode(new byte[]{}, 86)));
        forwardView = (ImageView) ViewUtils.findChildViewWithClickArea(contentRoot, ResourceIds.getResourceIdKindE(StringDecoder.decode(new byte[]{}, 193)), ClickAreaType.TYPE_FORWARD);
        fiveElementsView = (MimoTemplateFiveElementsView) ViewUtils.findChildViewWithClickArea(contentRoot, ResourceIds.getResourceIdKindE(StringDecoder.decode(new byte[]{}, 83)), ClickAreaType.TYPE_OTHER);

        // Summary, button, root, ad mark and forward views share one click path to onAdClicked.
        // The flipper and pictureView get their listener later in setImage, depending on the
        // template.
        bindClick(summaryView, getBannerViewClickListener());
        bindClick(downloadButton, getBannerViewClickListener());
        bindClick(bannerRoot, getBannerViewClickListener());
        bindClick(adMarkView, getBannerViewClickListener());
        bindClick(forwardView, getBannerViewClickListener());
        // The close view reports only onClose, with no touch data.
        bindClick(closeView, new OnClickListener() {
            public void onClick(View view) {
                if (viewListener != null) {
                    viewListener.onClose();
                }
            }
        });

        if(downloadButton != null) {
            downloadButton.setText(adInfo.getBannerText());
        }
        if(adMarkView != null) {
            adMarkView.setText(adInfo.getAdMarkSpannable());
        }
        if(summaryView != null) {
            summaryView.setText(adInfo.getSummary());
        }

        // The text colour and shadow flag both come from the template type, so templates can style
        // this view differently.
        if(fiveElementsView != null) {
            fiveElementsView.setTextColor(templateType.getFiveElementsTextColor());
            fiveElementsView.a(adInfo.getAppName(), adInfo.getAppDeveloper(), adInfo.getAppVersion(), adInfo.getAppPrivacy(), adInfo.getAppPermission(), true, templateType.isFiveElementsHasShadowLayer());
            // Both overridden callbacks pass their url to openWebView, which ignores an empty url.
            fiveElementsView.setOnItemClickListener(new MimoTemplateFiveElementsView.g() {

                @Override
                public void a(View view, String url) {
                    openWebView(url);
                }

                @Override
                public void b(View view, String url) {
                    openWebView(url);
                }
            });
        }

    }

    /**
     * Called from setImage on the main thread, after the image request has been set up.
     */
    public void show() {
        Logger2.debug(StringDecoder.decode(new byte[]{}, 206), StringDecoder.decode(new byte[]{}, 41));
        setVisibility(View.VISIBLE);
        if (viewListener != null) {
            viewListener.onShown(this);
        }
    }

    /**
     * Failure is reported only through the listener; visibility is left as it was.
     */
    public void notifyLoadFailed() {
        Logger2.error(StringDecoder.decode(new byte[]{}, 133), StringDecoder2.decode(new byte[]{}, 199));
        if (viewListener != null) {
            viewListener.onLoadFailed();
        }
    }

    // Records touch coordinates; on a tap, also stores the view's position on screen
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // The result is always the superclass's, so this method only observes touches and never
        // takes them from the child views whose click listeners fire.
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }

        // Down coordinates are relative to this view, and the time is kept for the tap test below.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            clickTime = System.currentTimeMillis();
            touchInfo = new AdMonitorParams();
            touchInfo.downX = (int) motionEvent.getX();
            touchInfo.downY = (int) motionEvent.getY();

        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            touchInfo.upX = (int) motionEvent.getX();
            touchInfo.upY = (int) motionEvent.getY();
            touchInfo.width = getWidth();
            touchInfo.height = getHeight();
            // A tap needs both axes to move less than touchSlop and the gesture to last less than
            // the tap timeout. Example with slop 24 and timeout 100: down at (100,50), up at
            // (110,60) after 80 ms gives deltas of 10 and 10 and a time of 80, so the screen
            // position is recorded. A 30-pixel drag leaves screenX and screenY unset for this
            // gesture.
            if (Math.abs(((float) (touchInfo.upX - touchInfo.downX))) < ((float) touchSlop) && Math.abs(((float) (touchInfo.upY - touchInfo.downY))) < ((float) touchSlop) && ((float) Math.abs(System.currentTimeMillis() - clickTime)) < ((float) ViewConfiguration.getTapTimeout())) {
                int location[] = new int[2];
                // Records this view's top-left on screen, not the touch point.
                getLocationOnScreen(location);
                touchInfo.screenX = location[0];
                touchInfo.screenY = location[1];

            }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    /**
     * onLoadFailed comes from bindAd when the ad has no local image. onShown comes after the image
     * is placed. onClose comes from the close view, and onAdClicked comes with the latest touch
     * data.
     */
    public interface BannerAdListener {
        void onLoadFailed();
        void onClose();
        void onAdClicked(View v, AdMonitorParams touchInfo);
        void onShown(BannerAdView2 view);
    }
}
