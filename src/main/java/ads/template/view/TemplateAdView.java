/*
 * Renders an HTML template ad inside a host container and reports what happens to it. render
 * records the start time, the container, the ad data and the listener, then on the main thread
 * builds a TemplateWebView, loads the ad's H5 template, attaches the view and reports an
 * impression. Events from the web view come back through the callback from createCallback. Its
 * close, click and privacy or permission handlers share the adInfo, templateWebView and adListener
 * fields that render set. Tracking goes through adMonitor via reportEvent, and release unregisters
 * the click handler's receivers and empties the container.
 */
package ads.template.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import ad.template.web.TemplateWebView;
import ad.click.launch.AdEventReporter;
import app.support.ActivityTracker;
import app.store.AdInfoStore;
import app.ads.tracking.AdMonitor;
import app.util.ActivityUtils;
import app.sdk.support.Logger2;
import app.util.SdkContext;
import app.device.MainHandler;
import sdk.ads.core.impl.base.util.analytics.AnalyticsReporter;
import app.strings.AdLog;
import app.strings.StringDecoder2;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

public class TemplateAdView {
    public ViewGroup container;
    public TemplateWebView templateWebView;
    public BaseAdInfo adInfo;
    public AdEventReporter<BaseAdInfo> adClickHandler;
    public TemplateAd.TemplateAdInteractionListener adListener;
    /**
     * Wall-clock milliseconds taken when render is called, passed to the analytics reports for the
     * impression and for a render failure.
     */
    public long startTime;
    public AdMonitor<BaseAdInfo> adMonitor;

    public TemplateAdView() {
        Context context = SdkContext.getContext();
        // adMonitor is built first because the click handler is constructed with it.
        adMonitor = new AdMonitor<>(context, AdLog.decode(new byte[]{}, 182));
        adClickHandler = new AdEventReporter<>(context, adMonitor);
    }

    /**
     * Each step is skipped when its field is null, so this can run before render has set a
     * container.
     */
    public void release() {
        Logger2.debug(AdLog.decode(new byte[]{}, 124), StringDecoder2.decode(new byte[]{}, 55));
        if (adClickHandler != null) {
            adClickHandler.unregisterReceivers();
        }
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * Runs from render's main-thread task after the web view is attached. It reads adInfo without
     * a check, relying on render having already returned when the ad data is null.
     */
    public final void reportImpression() {
        Logger2.info(StringDecoder2.decode(new byte[]{}, 237), AdLog.decode(new byte[]{}, 70));
        reportEvent(AdEvent.VIEW);
        AnalyticsReporter.reportAdEvent(adInfo.getUpId(), adInfo, StringDecoder2.decode(new byte[]{}, 142), AdLog.decode(new byte[]{}, 99), startTime, "");
        if (adListener != null) {
            adListener.onAdShow();
        }
    }

    // Handles close, click and privacy/permission link events coming from the template view.
    public final TemplateAdCallback createCallback() {
        return new TemplateAdCallback() {
            @Override
            public void onClose() {
                // Removing the view and clearing templateWebView are posted to the main thread,
                // but onAdDismissed is called right away on the calling thread, so the listener
                // may hear of the dismissal before the view is gone.
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(templateWebView);
                        templateWebView = null;
                        reportEvent(AdEvent.CLOSE);
                    }
                });
                if (adListener != null) {
                    adListener.onAdDismissed();
                }
            }

            @Override
            public void onClick(String area) {
                ClickAreaType type = ClickAreaType.typeOf(area);
                // A click in an area the handler rejects is dropped entirely: no click action, no
                // CLICK event and no listener call.
                if (!adClickHandler.checkClickable(adInfo, type)) {
                    return;
                }

                adClickHandler.onAdClick(adInfo, type);
                reportEvent(AdEvent.CLICK);

                if (adListener != null) {
                    adListener.onAdClick();
                }
            }

            @Override
            public void onShowPrivacy() {
                // openWebView does nothing when this URL is empty.
                openWebView(adInfo.getAppPrivacy());
            }

            @Override
            public void onShowPermissions() {
                openWebView(adInfo.getAppPermission());
            }
        };
    }

    public final void onRenderError(MimoAdError error) {
        // Combines the error code and message into one log line. Analytics are sent only when
        // adInfo is set, but the listener is told in either case.
        String errorMsg = StringDecoder2.decode(new byte[]{}, 136) + error.ERROR_CODE + StringDecoder2.decode(new byte[]{}, 66) + error.ERROR_MSG;
        Logger2.info(AdLog.decode(new byte[]{}, 211), errorMsg);
        if (adInfo != null) AnalyticsReporter.reportAdEvent(adInfo.getUpId(), adInfo, StringDecoder2.decode(new byte[]{}, 154), StringDecoder2.decode(new byte[]{}, 179), startTime, AdLog.decode(new byte[]{}, 1));
        if (adListener != null) {
            adListener.onAdRenderFailed(error.ERROR_CODE, error.ERROR_MSG);
        }
    }

    public void render(final BaseAdInfo baseAdInfo, final ViewGroup container, final TemplateAd.TemplateAdInteractionListener adInteractionListener) {
        Logger2.debug(StringDecoder2.decode(new byte[]{}, 110), StringDecoder2.decode(new byte[]{}, 15));
        // The start time and fields are set synchronously, before the main-thread work is posted,
        // so render returns before any web view exists.
        startTime = System.currentTimeMillis();
        this.container = container;
        adInfo = baseAdInfo;
        if (adInfo != null) {
            // The launch activity is attached to the ad data here, before the posted task runs.
            adInfo.setLaunchActivity(ActivityTracker.getInstance().getLaunchActivity());
        }
        this.adListener = adInteractionListener;

        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clearing the container first means a second render replaces any earlier
                    // template view.
                    TemplateAdView.this.container.removeAllViews();
                    templateWebView = new TemplateWebView(SdkContext.getContext());
                    // Null ad data and an empty template both fail with ERROR_3008, and the web
                    // view just created is never attached.
                    if (baseAdInfo == null) {
                        Logger2.info(StringDecoder2.decode(new byte[]{}, 205), StringDecoder2.decode(new byte[]{}, 146));
                        onRenderError(MimoAdError.ERROR_3008);
                        return;
                    }
                    if (TextUtils.isEmpty(baseAdInfo.getH5Template())) {
                        Logger2.info(StringDecoder2.decode(new byte[]{}, 138), StringDecoder2.decode(new byte[]{}, 199));
                        onRenderError(MimoAdError.ERROR_3008);
                        return;
                    }

                    templateWebView.setAdCallback(createCallback());
                    templateWebView.loadHtml(baseAdInfo.getH5Template());

                    TemplateAdView.this.container.addView(templateWebView);
                    reportImpression();
                } catch (Exception e) {
                    // Any exception in the setup, including one from reportImpression, goes
                    // straight to the listener as ERROR_3001 without the analytics report that
                    // onRenderError sends.
                    Logger2.errorTrace(StringDecoder2.decode(new byte[]{}, 125), StringDecoder2.decode(new byte[]{}, 192), e);
                    if (adListener != null) {
                        adListener.onAdRenderFailed(MimoAdError.ERROR_3001.ERROR_CODE, MimoAdError.ERROR_3001.ERROR_MSG);
                    }
                }
            }
        });
    }

    public final void reportEvent(AdEvent event) {
        if (adMonitor == null) {
            return;
        }
        // Only CLICK events carry the web view's event info, and every other event is tracked with
        // the ad data alone.
        if (event == AdEvent.CLICK) {
            adMonitor.trackEventAsync(event, adInfo, templateWebView.getViewEventInfo());
        } else {
            adMonitor.trackEventAsync(event, adInfo);
        }
    }

    public final void openWebView(String url) {
        try {
            // Returns without action for an empty URL or before render has set a container. It
            // does the same when the container's activity is missing or gone.
            if (TextUtils.isEmpty(url) || container == null) {
                return;
            }
            Activity activity = ActivityUtils.findActivity(container);
            if (activity == null || ActivityUtils.isActivityGone(activity)) {
                return;
            }
            // The ad is stored in AdInfoStore under its id, and the intent carries that id with
            // the URL rather than the ad object.
            AdInfoStore.put(adInfo.getId(), adInfo);
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(StringDecoder2.decode(new byte[]{}, 165), adInfo.getId());
            intent.putExtra(StringDecoder2.decode(new byte[]{}, 228), url);
            intent.putExtra(AdLog.decode(new byte[]{}, 96), StringDecoder2.decode(new byte[]{}, 98));
            activity.startActivity(intent);
            Logger2.verbose(AdLog.decode(new byte[]{}, 33), AdLog.decode(new byte[]{}, 93));
        } catch (Exception e) {
            // Any failure while launching the activity is logged here and not passed on to the
            // callback handlers.
            Logger2.errorTrace(AdLog.decode(new byte[]{}, 237), StringDecoder2.decode(new byte[]{}, 242), e);
        }
    }


    /**
     * The template web view reports user actions through this interface. createCallback supplies
     * the implementation used here, and it turns clickArea into a ClickAreaType with typeOf.
     */
    public interface TemplateAdCallback {
        void onClose();

        void onClick(String clickArea);

        void onShowPrivacy();

        void onShowPermissions();
    }
}
