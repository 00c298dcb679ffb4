/*
 * Loads and shows full-screen template interstitial ads through the mediation SDK. loadAdAsync
 * moves to the UI thread, loadAd inflates a full-screen layout from the top activity, and
 * loadTemplate asks the SDK for one ad rendered into that layout's container. On success, the ad
 * is wrapped in an AdContent that is stored in nativeAds by request id and attached to the
 * request. When the host lays the content out, the handler set by registerInteraction records the
 * view in containers, and showAdInGroup takes the content back out of nativeAds to display it.
 * currentId stops the same request from being shown twice in a row, and removeAd and the destroy
 * callback clear entries from containers.
 */
package ad.interstitial.fullscreen;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import ad.manager.AdContainer;
import ad.manager.AdManager;
import ad.manager.AdRequest;
import app.ad.view.AdBase;
import app.ad.view.AdContent;
import app.ad.view.AdViewWrapper;
import app.device.LogUtils;
import app.device.MainHandler;
import app.util.ViewUtils;
import app.analytics3.SdkManager;
import app.strings.StringCipher;
import app.strings.StringDecoder;

import java.util.List;

/**
 * 全屏插屏广告管理类
 */
public class  TemplateAdManager {

    /**
     * Loaded ads waiting to be shown, keyed by request id; showAdInGroup removes the entry when it
     * takes it.
     */
    public SparseArray<AdContent> nativeAds = new SparseArray<>();
    /**
     * Views hosting shown ads, keyed by request id; removeAd detaches these views and drops them.
     */
    public SparseArray<ViewGroup> containers = new SparseArray<>();
    /**
     * Id of the last request whose layout triggered a show; starting at -2 lets the first onLayout
     * through for any request id other than -2.
     */
    public int currentId = -2;
    /**
     * Top activity captured by the most recent loadAd call.
     */
    public Activity activity;

    /**
     * Creates the SDK template for the request's position id and loads one ad into the given
     * container; results arrive in the listener below.
     */
    public final void loadTemplate(Activity activity, final AdRequest request, ViewGroup container) {
        LogUtils.info(StringDecoder.decode(new byte[]{}, 139), StringCipher.decode(new byte[]{}, 15));


        //创建模版广告位
        MMAdTemplate templateAd = new MMAdTemplate(activity, request.getPosId());
        templateAd.onCreate();

        MMAdConfig adConfig = new MMAdConfig();
        // Asks for a single 1080x1920 portrait creative; with adCount 1, the callback only ever
        // reads index 0.
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.adCount = 1;
        // The SDK renders into this container, which is also set as the content's ad view on
        // success.
        container.setPadding(1, 1, 1, 1);
        adConfig.setTemplateContainer(container);

        templateAd.load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                // onLoaded is reported before the list is checked, so an empty fill is still
                // reported as loaded before the error is sent.
                request.onLoaded();
                // A null list, an empty list or a null first element all count as a fill failure.
                if (list == null || list.size() <= 0 || list.get(0) == null) {
                    // 广告填充失败
                    LogUtils.error(StringDecoder.decode(new byte[]{}, 46), StringCipher.decode(new byte[]{}, 28));
                    request.reportError(StringDecoder.decode(new byte[]{}, 195), StringCipher.decode(new byte[]{}, 122), "", "");
                    return;
                }

                MMTemplateAd templateAd = list.get(0);

                AdContent nativeAdContent = new AdContent(SdkManager.getSdk().getApplication(), request);
                // A stub drawable is set as the content image; copy gives a mutable RGB_565
                // bitmap, while the creative itself is rendered into the container.
                Bitmap bitmap = BitmapFactory.decodeResource(SdkManager.getSdk().getApplication().getResources(), R.drawable.ic_image_stub);
                nativeAdContent.setImage(bitmap.copy(Bitmap.Config.RGB_565, true));

                // The SDK ad object is kept as extra data so that showAdInGroup can cast it back
                // and call showAd.
                nativeAdContent.setExtraData(templateAd);
                nativeAdContent.setLandingUrl(StringCipher.decode(new byte[]{}, 168));
                nativeAdContent.setAdView(container);

                // Stored by request id so that showAdInGroup can find the content once layout
                // happens.
                nativeAds.put(request.getId(), nativeAdContent);

                // The destroy listener and layout handler are installed before attachContent hands
                // the content to the request.
                bindDestroyCallback(request, templateAd);
                registerInteraction(request, nativeAdContent);

                // 成功加载并告知管理器
                request.attachContent(nativeAdContent);

                String line = StringCipher.decode(new byte[]{}, 233) + request.getId();
                LogUtils.info(StringCipher.decode(new byte[]{}, 230), line);
            }

            @Override
            public void onTemplateAdLoadError(MMAdError mmAdError) {
                String log = StringCipher.decode(new byte[]{}, 235) + mmAdError.errorCode
                        + StringDecoder.decode(new byte[]{}, 157) + mmAdError.externalErrorCode
                        + StringCipher.decode(new byte[]{}, 196) + mmAdError.errorMessage;
                LogUtils.error(StringDecoder.decode(new byte[]{}, 28), log);

                request.reportError(StringDecoder.decode(new byte[]{}, 235), "", String.valueOf(mmAdError.errorCode), StringDecoder.decode(new byte[]{}, 43) + mmAdError.externalErrorCode + StringDecoder.decode(new byte[]{}, 233) + mmAdError.errorMessage);
                removeAd(request);
            }
        });
    }

    /**
     * Detaches the container stored for the request from its parent and forgets it; a null request
     * does nothing, and nativeAds is not touched.
     */
    public final void removeAd(AdRequest request) {
        LogUtils.info(StringDecoder.decode(new byte[]{}, 175), StringCipher.decode(new byte[]{}, 173));
        if (request != null) {
            ViewUtils.removeFromParent(containers.get(request.getId()));
            containers.remove(request.getId());
        }
    }


    /**
     * Stretches the manager's container for the slot to match_parent in both directions. It skips
     * one fixed slot name, and skips landscape templates while the device is in landscape.
     */
    public final void fillLayout(final AdRequest request) {
        String slotName = request.getSlotId();
        if (StringDecoder.decode(new byte[]{}, 21).equals(slotName)) {
            return;
        }
        if (isLandscapeTemplate(request)) {
            return;
        }
        FrameLayout container = AdManager.getAdManager().getOrCreateContainer(slotName);
        // The cast and field writes require the container to already carry
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        container.setLayoutParams(params);
    }

    /**
     * Same as removeAd; the SDK ad object is destroyed by the request's destroy listener instead.
     */
    public void destroyAd(final AdRequest request) {
        removeAd(request);
    }

    /**
     * When the request is destroyed, its container entry is dropped without detaching the view,
     * and the SDK ad object is destroyed.
     */
    public final void bindDestroyCallback(final AdRequest request, final MMTemplateAd templateAd) {
        request.setDestroyListener(new AdRequest.DestroyListener() {
            @Override
            public void onDestroy() {
                if (request != null) {
                    containers.remove(request.getId());
                }
                if (templateAd != null) {
                    templateAd.destroy();
                }
            }
        });
    }

    /**
     * Installs a layout handler that shows the ad on the first layout of a new request.
     */
    public final void registerInteraction(final AdRequest request, AdContent nativeAdContent) {
        nativeAdContent.setLayoutHandler(new AdBase.LayoutHandler() {
            @Override
            public void onLayout(AdViewWrapper view, List<View> clickableViews, FrameLayout.LayoutParams params) {
                LogUtils.info(StringCipher.decode(new byte[]{}, 44), StringCipher.decode(new byte[]{}, 18));
                // Repeated layouts of the same request skip showAd; once another request has been
                // shown in between, this one passes the check again.
                if (currentId != request.getId()) {
                    fillLayout(request);
                    // currentId is set before showing, so a layout that re-enters during
                    // showAdInGroup for the same request is skipped.
                    currentId = request.getId();
                    // The wrapper's view becomes the host group and is remembered so removeAd can
                    // later detach it.
                    ViewGroup group = (ViewGroup) view.getView();
                    containers.put(request.getId(), group);
                    showAdInGroup(request, group);
                }
            }
        });
    }

    /**
     * Takes the loaded content out of nativeAds, so each load is shown at most once, and calls
     * showAd with a listener bound to the request. It expects loadTemplate to have stored content
     * for this id.
     */
    public final void showAdInGroup(AdRequest request, ViewGroup parentContainer) {
        LogUtils.info(StringCipher.decode(new byte[]{}, 107), StringCipher.decode(new byte[]{}, 3));

        AdContent content = nativeAds.get(request.getId());
        nativeAds.remove(request.getId());
        MMTemplateAd ad = (MMTemplateAd) content.getExtraData();
        ad.showAd(new TemplateInteractionListener(this, request));
    }


    /**
     * Returns true for any arguments, including none.
     */
    public boolean hasPermissions(String... permissions) {
        // 模版暂无额外权限申请
        return true;
    }

    /**
     * Drops both map entries without detaching the view or destroying the SDK ad; any exception,
     * such as one from a null request, is swallowed.
     */
    public void forgetAd(AdRequest request) {
        try {
            int id = request.getId();
            nativeAds.remove(id);
            containers.remove(id);
        } catch (Exception e) {
        }
    }

    /**
     * Posts loadAd to the UI thread, where it inflates views and creates the SDK template.
     */
    public void loadAdAsync(final AdRequest request) {
        MainHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(request);
            }
        });
    }

    /**
     * Nothing to do for template ads when content is bound.
     */
    public void onAdBound(AdRequest request, AdContainer callback) {
    }

    /**
     * A top activity is needed to inflate the layout; without one, the request fails at once and
     * nothing is loaded.
     */
    public final void loadAd(final AdRequest request) {
        activity = SdkManager.getSdk().getTopActivity();
        if (activity == null) {
            LogUtils.error(StringDecoder.decode(new byte[]{}, 136), StringCipher.decode(new byte[]{}, 251));
            request.reportFailure(StringCipher.decode(new byte[]{}, 172), StringCipher.decode(new byte[]{}, 71), "", "");
            return;
        }

        String line = StringCipher.decode(new byte[]{}, 170) + request.getPosId();
        LogUtils.info(StringDecoder.decode(new byte[]{}, 114), line);

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent; only the inner ad_full_layout group is passed on as the
        // render container.
        View adContainer = inflater.inflate(R.layout.item_template_ad_full_screen, null, false);
        ViewGroup container = adContainer.findViewById(R.id.ad_full_layout);

        loadTemplate(activity, request, container);
    }


    /**
     * True only when the layout name contains a fixed marker and the current top activity is in
     * landscape orientation.
     */
    public final boolean isLandscapeTemplate(AdRequest request) {
        String layoutName = request.getLayoutName();
        Activity activity = SdkManager.getSdk().getTopActivity();
        int currentOrientation = activity.getResources().getConfiguration().orientation;
        return layoutName.contains(StringDecoder.decode(new byte[]{}, 65)) && currentOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
