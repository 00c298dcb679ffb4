/*
 * Draws and runs the controls laid over an interstitial video ad: it inflates a layout picked by
 * the ad's template type, finds its text, icon, countdown, mute and close views, and wires their
 * taps. Most taps are forwarded to the optional video listener, which receives the tapped view.
 * Because bindViews registers this object as the video view's ad listener, playback callbacks
 * drive the countdown text, the skip decision and the end-of-ad handling. Position and duration
 * are shared state: the progress callback writes them and the skip check reads them. Call
 * bindViews before bindAd or setMuted, since those use the bound views without null checks.
 */
package app.ads.interstitial.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import c.a.a.a.a.n.a;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.BitmapUtil;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.video.interstitial.InterstitialVideoView;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import app.ads.tracking.AdMonitor;
import app.util.AdTemplateUtils;
import app.util.ResourceIds;
import app.util.SizeResolver;
import app.util.ViewUtils;
import app.ads.util.BitmapHelper;

public class InterstitialVideoOverlay implements a.iiI11i1i_2 {
  public Context context;

  public ViewGroup container;
  public View adView;
  public InterstitialVideoView videoView;
  public ImageView iconImage;
  public TextView adMarkText;
  public TextView brandText;
  public TextView summaryText;
  public ImageView muteButton;
  public ImageView closeButton;
  public TextView actionButton;
  public TextView countdownText;
  /**
   * Total length and current position, as last reported by the progress callback; the countdown
   * and the skip check treat them as milliseconds.
   */
  public long duration;
  public long position;

  /**
   * Optional receiver for forwarded clicks and playback events; it may be null, so every use
   * checks it first.
   */
  public InterstitialVideoView.d_2 videoListener;
  public BaseAdInfo adInfo;
  public AdMonitor<BaseAdInfo> eventReporter;

  public InterstitialVideoOverlay(Context context, InterstitialVideoView videoView, BaseAdInfo adInfo) {
    this.context = context;
    this.videoView = videoView;
    this.adInfo = adInfo;
    eventReporter = new AdMonitor<>(context, ByteStringDecoder.decode(new byte[]{}, 207));
  }

  /**
   * Returns early on a second call, so the layout is inflated and its listeners are wired only
   * once.
   */
  public void bindViews(ViewGroup container) {
    if (adView != null) {
      return;
    }
    adView =
        ViewUtils.inflateWithGroup(context, SizeResolver.getStringRefFor(adInfo.getTemplateType()), container);
    // Replaces the field with a view found inside the inflated layout, so the field no longer
    // refers to the parent that was passed in.
    this.container = (ViewGroup) ViewUtils.findChildViewWithClickArea(adView, ResourceIds.getResourceIdKindE(ByteStringDecoder.decode(new byte[]{}, 109)), ClickAreaType.TYPE_OTHER);

    countdownText = (TextView) ViewUtils.findChildViewWithClickArea(adView, ResourceIds.getResourceIdKindE(StringDecoder2.decode(new byte[]{}, 231)), ClickAreaType.TYPE_COUNTDOWN);
    muteButton =
        (ImageView) ViewUtils.findChildView(adView, ResourceIds.getResourceIdKindE(StringDecoder2.decode(new byte[]{}, 127)));

    brandText = (TextView) ViewUtils.findChildViewWithClickArea(adView, ResourceIds.getResourceIdKindE(StringDecoder2.decode(new byte[]{}, 138)), ClickAreaType.TYPE_BRAND);
    summaryText =
        (TextView) ViewUtils.findChildViewWithClickArea(adView, ResourceIds.getResourceIdKindE(StringDecoder2.decode(new byte[]{}, 197)), ClickAreaType.TYPE_SUMMARY);
    adMarkText =
        (TextView) ViewUtils.findChildViewWithClickArea(adView, ResourceIds.getResourceIdKindE(StringDecoder2.decode(new byte[]{}, 242)), ClickAreaType.TYPE_ADMARK);
    actionButton =
        (TextView) ViewUtils.findChildViewWithClickArea(adView, ResourceIds.getResourceIdKindE(StringDecoder2.decode(new byte[]{}, 100)), ClickAreaType.TYPE_BUTTON);
    iconImage = (ImageView) ViewUtils.findChildViewWithClickArea(adView, ResourceIds.getResourceIdKindE(ByteStringDecoder.decode(new byte[]{}, 197)), ClickAreaType.TYPE_ICON);

    closeButton =
        (ImageView) ViewUtils.findChildView(adView, ResourceIds.getResourceIdKindE(StringDecoder2.decode(new byte[]{}, 1)));

    muteButton.setOnClickListener(new View.OnClickListener() {
      @Override // android.view.View.OnClickListener
      public void onClick(View view) {
        InterstitialVideoOverlay.this.setMuted(!videoView.f);
      }
    });

    countdownText.setOnClickListener(new View.OnClickListener() {
      @Override // android.view.View.OnClickListener
      public void onClick(View view) {
        // Skip when allowed, otherwise the countdown acts as an ad click.
        if (isSkipButtonVisible()) {
          tryCloseAd();
          eventReporter.trackEventAsync(AdEvent.SKIP, adInfo);
        } else if (videoListener != null) {
          videoListener.a(view);
        }
      }
    });

    // Closes without the skip-mode check: it hides the video view and then tells the listener
    // through its no-argument callback.
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override // android.view.View.OnClickListener
      public void onClick(View view) {
        videoView.k();
        videoView.setVisibility(View.GONE);
        if (videoListener != null) {
          videoListener.a();
        }
      }
    });

    // Registering here is what routes the overridden callbacks below to this overlay.
    videoView.setOnVideoAdListener(this);

    // Each view gets its own forwarding listener, and bindClick skips any view the layout lacks.
    bindClick(this.container, createClickListener());
    bindClick(brandText, createClickListener());
    bindClick(summaryText, createClickListener());
    bindClick(adMarkText, createClickListener());
    bindClick(actionButton, createClickListener());
    bindClick(iconImage, createClickListener());
  }

  @Override // c.a.a.a.a.n.a.iiI11i1i_2
  public void a() {
  }

  @Override // c.a.a.a.a.n.a.iiI11i1i_2
  public void a(int currentPosition, int totalDuration) {
    if (AdTemplateUtils.isSupportedTemplate(adInfo)) {
      return;
    }
    position = currentPosition;
    duration = totalDuration;
    String countdown = String.valueOf(Math.round((double) Math.round(Math.max(totalDuration - currentPosition, 0) / 1000.0)));
    if (isSkipButtonVisible()) {
      countdown = countdown + StringDecoder2.decode(new byte[]{}, 215);
    }
    countdownText.setText(countdown);
  }

  @Override // c.a.a.a.a.n.a.iiI11i1i_2
  public void b() {
    // Completion takes the full finish path, not the skip-mode check used by onVideoEnd.
    finishAd();
  }

  @Override // c.a.a.a.a.n.a.iiI11i1i_2
  public void b(boolean muted) {
    setMuted(muted);
  }

  @Override // c.a.a.a.a.n.a.iiI11i1i_2
  public void d() {
  }

  @Override // c.a.a.a.a.n.a.iiI11i1i_2
  public void e() {
    // Null-checked because this callback may arrive before bindViews has run.
    ImageView imageView = muteButton;
    if (imageView != null) {
      imageView.setVisibility(View.GONE);
    }
  }

  /**
   * Always false for supported templates or a null ad. Otherwise the ad decides from the stored
   * position and duration, the value 5, and whether more than 5000 ms have played; at position
   * 6000 that last flag is true.
   */
  public final boolean isSkipButtonVisible() {
    boolean visible = false;
    if (AdTemplateUtils.isSupportedTemplate(adInfo)) {
      return false;
    }
    BaseAdInfo baseAdInfo = adInfo;
    if (baseAdInfo != null && baseAdInfo.isShowSkipButton(position, duration, 5L, position > 5000L)) {
      visible = true;
    }
    return visible;
  }

  /**
   * Does nothing without a video view, or for supported templates.
   */
  public final void releaseVideo() {
    if (videoView != null && !AdTemplateUtils.isSupportedTemplate(adInfo)) {
      videoView.k();
      videoView.p();
    }
  }

  public void setVideoListener(InterstitialVideoView.d_2 listener) {
    this.videoListener = listener;
  }

  public final View.OnClickListener createClickListener() {
    return new View.OnClickListener() {
      @Override // android.view.View.OnClickListener
      public void onClick(View view) {
        if (videoListener != null) {
          videoListener.a(view);
        }
      }
    };
  }

  /**
   * When the ad's skip mode, with 5 as the default, is 0 and the template is not supported, the
   * video is hidden and the listener gets its no-argument callback. Any other case falls through
   * to finishAd, which also reports the end.
   */
  public final void tryCloseAd() {
    if (BaseAdInfo.getSkipMode(adInfo, 5) == 0 && !AdTemplateUtils.isSupportedTemplate(adInfo)) {
      a player = videoView;
      if (player != null) {
        player.k();
        videoView.setVisibility(View.GONE);
      }
      InterstitialVideoView.d_2 listener = videoListener;
      if (listener != null) {
        listener.a();
        return;
      }
      return;
    }
    finishAd();
  }

  public final void bindClick(View view, View.OnClickListener onClickListener) {
    if (view != null) {
      view.setOnClickListener(onClickListener);
    }
  }

  /**
   * Needs bindViews first, because the text views are used without null checks. The icon is loaded
   * only when a local path is set, then passed to BitmapUtil with a 30 dp size converted to
   * pixels.
   */
  public void bindAd(BaseAdInfo baseAdInfo) {
    brandText.setText(baseAdInfo.getBrand());
    summaryText.setText(baseAdInfo.getSummary());
    actionButton.setText(baseAdInfo.getButtonName());
    adMarkText.setText(baseAdInfo.getAdMark());
    ViewUtils.trimTextWhenLaid(actionButton);
    String iconLocalPath = baseAdInfo.getIconLocalPath();
    if (!TextUtils.isEmpty(iconLocalPath)) {
      Bitmap bitmap = BitmapUtil.a(BitmapFactory.decodeFile(iconLocalPath, BitmapHelper.getDecodeOptions()),
          BitmapHelper.dpToPx(context, 30), BitmapUtil.HalfType.ALL);
      iconImage.setImageBitmap(bitmap);
    }
  }

  /**
   * The button is selected while sound is on, the inverse of the muted flag.
   */
  public void setMuted(boolean muted) {
    videoView.setMute(muted);
    muteButton.setSelected(!muted);
  }

  /**
   * The order matters: the listener first hears that the video ended, then the player is released,
   * and only for reward auto-skip ads does it get a click with a null view.
   */
  public final void finishAd() {
    InterstitialVideoView.d_2 listener = videoListener;
    if (listener != null) {
      listener.onVideoEnd();
    }
    releaseVideo();
    if (adInfo.rewardAutoSkip()) {
      InterstitialVideoView.d_2 autoSkipListener = videoListener;
      if (autoSkipListener != null) {
        autoSkipListener.a(null);
      }
    }
  }

  @Override // c.a.a.a.a.n.a.iiI11i1i_2
  public void onVideoEnd() {
    tryCloseAd();
  }

  @Override // c.a.a.a.a.n.a.iiI11i1i_2
  public void onVideoPause() {
    InterstitialVideoView.d_2 listener = videoListener;
    if (listener != null) {
      listener.onVideoPause();
    }
  }

  @Override // c.a.a.a.a.n.a.iiI11i1i_2
  public void onVideoResume() {
    InterstitialVideoView.d_2 listener = videoListener;
    if (listener != null) {
      listener.onVideoResume();
    }
  }

  @Override // c.a.a.a.a.n.a.iiI11i1i_2
  public void onVideoStart() {
    // Resets the position so the skip check does not reuse the previous run's progress; duration
    // keeps its old value until the next progress update.
    position = 0L;
    InterstitialVideoView.d_2 listener = videoListener;
    if (listener != null) {
      listener.onVideoStart();
    }
  }
}
