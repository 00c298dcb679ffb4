/*
 * Turns a loaded ad into an on-screen view, chosen from the request's open type, ad type name and
 * aid, then binds a close callback, caches the view by ad id and renders it into a container. Two
 * id-keyed SparseArrays hold ad data and live views. A close through the bound listener clears
 * both entries, while the splash view is tracked in its own field. dispatchNativeAd only schedules
 * show 200 ms ahead, so click and close lookups by id find nothing until that delay has passed.
 */
package app.ads.nativead;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import app.analytics3.SdkManager;
import app.sdk.ad.view.banner.NativeBannerCardView;
import app.sdk.ad.view.banner.NativeMediumCardView;
import app.sdk.ad.view.banner.NativeFullCardView;
import app.ad.banner.BannerAdView;
import app.ad.banner.BannerCard;
import app.ad.banner.BannerPopupView;
import app.ad.banner.BannerView;
import app.ad.banner.GifBannerView;
import app.ad.banner.ImageAdView;
import app.ad.banner.TemplateLayoutView;
import app.ad.overlay.AdRenderListener;
import app.ad.overlay.AbstractAdView;
import app.ad.overlay.CloseListener;
import app.ad.view.AdBase;
import app.ad.view.AdContent;
import app.device.LogUtils;
import app.device.MainHandler;
import ad.manager.AdContainer;
import ad.manager.AdManager;
import ad.manager.AdRequest;
import app.strings.AdLog;

/**
 * 广告管理
 */
public class NativeAdManager {

    public String TAG = AdLog.StringDecoder.decode(new byte[]{}, 164);

    /**
     * Ad data by ad id; putNativeData keeps the first entry per id and closeNativeAD scans it by
     * match key.
     */
    private SparseArray<AdBase> nativeDataArray = new SparseArray<>();
    /**
     * Live views by ad id, filled only from show through putBaseNativeView; negative ids are never
     * stored.
     */
    private SparseArray<AdRenderListener> nativeViewArray = new SparseArray<>();

    /**
     * The one splash view; showNatSplash closes and replaces it, and the close callback clears it
     * when the request id is -1.
     */
    private NativeFullCardView nativeSplashView;


    /**
     * Picks the view class from the type name, then the aid. Under the first type name, aids 16 to
     * 18 get NativeBannerCardView and any other aid gets BannerView; under another, aid 5 gets a
     * medium card, 6 to 8 (e.g. 7) an image view, and the rest BannerCard. It returns null when no
     * name matches, which dispatchNativeAd reports as an error.
     */
    private AdRenderListener getMsgViewByOpentype(Context context, AdRequest adRequest, AdContent data) {
        AbstractAdView view = null;
        String adTypeName = adRequest.getAdTypeName();
        int aid = adRequest.getAid();
        // Every branch calls equals on adTypeName, so a null type name throws here.
        if (adTypeName.equals(AdLog.StringDecoder.decode(new byte[]{}, 104))) {
            if (aid == 16 || aid == 17 || aid == 18) {
                view = new NativeBannerCardView(context, data);
            } else {
                view = new BannerView(context, data);
            }
        } else if (adTypeName.equals(AdLog.StringDecoder2.decode(new byte[]{}, 32))) {
            view = new GifBannerView(context, data);
        } else if (adTypeName.equals(AdLog.StringDecoder2.decode(new byte[]{}, 16))) {
            if (aid == 5) {
                view = new NativeMediumCardView(context, data);
            } else if (aid > 5 && aid < 9) {
                view = new ImageAdView(context, data);
            } else {
                view = new BannerCard(context, data);
            }
        } else if (adTypeName.equals(AdLog.StringDecoder2.decode(new byte[]{}, 216))) {
            view = new NativeFullCardView(context, data);
        } else if (adTypeName.equals(AdLog.StringDecoder2.decode(new byte[]{}, 63))) {
            view = new BannerAdView(context, data);
        }
        return view;
    }

    /**
     * The close listener is bound before the view is cached and rendered. Rendering uses the given
     * container, or one created from the request when none is passed.
     */
    private void show(AdRequest adRequest, AdContainer helper, AdRenderListener msgView) {
        msgView.onBind(new CloseListener() {
            @Override
            public void onClose() {
                // putBaseNativeView skips negative ids, so a view with id -1 was never cached;
                // only the splash field is cleared for it.
                if (adRequest.getAdId() != -1) {
                    removeBaseNativeView(adRequest.getAdId());
                    removeNativeData(adRequest.getAdId());
                } else {
                    nativeSplashView = null;
                }
            }
        });
        putBaseNativeView(adRequest.getAdId(), msgView);
        if (helper != null) {
            msgView.onRender(helper);
        } else {
            msgView.onRender(AdManager.getAdManager().createAdContainer(adRequest));
        }
    }


    /**
     * 嵌入 广告 关闭广告
     */
    public boolean closeEmbeddedAd(AdRequest adRequest) {
        // Only a request already registered under this id is updated from the incoming one and has
        // its view closed. The method returns false on every path, even after closing a view.
        AdRequest adController = AdManager.getAdManager().findAdById(adRequest.getAdId());
        if (adController != null) {
            adController.updateFrom(adRequest);
            AdRenderListener msgView = nativeViewArray.get(adRequest.getAdId());
            if (msgView != null) {
                msgView.onClose();
            }
        }
        return false;
    }

    /**
     * 关闭与给定标识匹配的第一个已显示的广告窗口
     */
    public void closeNativeAD(String data) {
        // Any exception while scanning or closing is logged here and not passed to the caller.
        try {
            for (int i = 0; i < nativeDataArray.size(); i++) {
                AdRequest adRequest = nativeDataArray.valueAt(i).getController();

                LogUtils.debug(AdLog.StringDecoder.decode(new byte[]{}, 181), AdLog.StringDecoder2.decode(new byte[]{}, 131) + adRequest.getMatchKey());
                // TextUtils.equals treats two nulls as equal, so a null key matches entries whose
                // match key is null.
                if (TextUtils.equals(adRequest.getMatchKey(), data)) {
                    AdRenderListener msgView = nativeViewArray.get(adRequest.getAdId());
                    if (msgView != null) {
                        LogUtils.info(AdLog.StringDecoder2.decode(new byte[]{}, 61), AdLog.StringDecoder2.decode(new byte[]{}, 103) + adRequest.getAdId());
                        closeNativeAdById(adRequest.getAdId());
                        // Stops at the first match that has a live view; matches with no cached
                        // view are skipped and the scan goes on.
                        break;
                    }
                }
            }

        } catch (Exception e) {
            LogUtils.error(AdLog.StringDecoder.decode(new byte[]{}, 21), AdLog.StringDecoder2.decode(new byte[]{}, 199), e);
        }
    }

    /**
     * 通过adid关闭广告窗口
     */
    public void closeNativeAdById(int adid) {
        // Negative or unknown ids give null, so nothing is closed.
        AdRenderListener view = getBaseNativeViewById(adid);
        if (view != null) {
            view.onClose();
        }
    }


    /**
     * True means the view was scheduled, not yet shown. False comes from a missing loaded ad, an
     * unknown open type or no matching view, and the last two also report an error on the request
     * and drop its cached data.
     */
    public boolean dispatchNativeAd(final AdRequest adRequest, final AdContainer helper) {
        LogUtils.warn(TAG, AdLog.StringDecoder2.decode(new byte[]{}, 39) + adRequest.getAdId());
        final String opentype = adRequest.getOpenType();
        final AdBase data = AdManager.getAdManager().getLoadedAd(adRequest);
        final Application context = SdkManager.getSdk().getApplication();
        final AdContent bannerData = (AdContent) data;
        String adName = adRequest.getAdName();
        if (data == null) {
            LogUtils.warn(TAG, AdLog.StringDecoder2.decode(new byte[]{}, 21));
            return false;
        }
        final AdRenderListener msgView;
        // Under the first open type, every type name except one becomes a popup. The request then
        // gets one extra copied under a second key and a third key set to a fixed value. The
        // excepted type name falls back to the type mapping.
        if (opentype.equals(AdLog.StringDecoder.decode(new byte[]{}, 148))) {
            if (!adRequest.getAdTypeName().equals(AdLog.StringDecoder2.decode(new byte[]{}, 84))) {
                msgView = new BannerPopupView(context, bannerData);
                adRequest.putExtra(AdLog.StringDecoder.decode(new byte[]{}, 225), adRequest.getExtra(AdLog.StringDecoder.decode(new byte[]{}, 241)));
                adRequest.putExtra(AdLog.StringDecoder.decode(new byte[]{}, 212), AdLog.StringDecoder2.decode(new byte[]{}, 204));
            } else {
                msgView = getMsgViewByOpentype(context, adRequest, bannerData);
            }
        } else if (opentype.equals(AdLog.StringDecoder2.decode(new byte[]{}, 9))) {
            // This open type always uses the full card, whatever the type name.
            msgView = new NativeFullCardView(context, bannerData);
        } else if (opentype.equals(AdLog.StringDecoder2.decode(new byte[]{}, 231))) {
            msgView = getMsgViewByOpentype(context, adRequest, bannerData);
        } else {
            adRequest.reportError(AdLog.StringDecoder.decode(new byte[]{}, 129), AdLog.StringDecoder2.decode(new byte[]{}, 130) + adName);
            LogUtils.warn(TAG, AdLog.StringDecoder.decode(new byte[]{}, 217) + adName);
            removeNativeData(adRequest.getAdId());
            return false;
        }

        if (msgView == null) {
            adRequest.reportError(AdLog.StringDecoder.decode(new byte[]{}, 17), AdLog.StringDecoder.decode(new byte[]{}, 250));
            LogUtils.warn(TAG, AdLog.StringDecoder.decode(new byte[]{}, 188));
            removeNativeData(adRequest.getAdId());
            return false;
        } else {
            // show runs on the main handler after 200 ms; the view enters the cache only then.
            MainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    show(adRequest, helper, msgView);
                }
            }, 200L);
            return true;
        }
    }

    /**
     * 广告回调事件，type 为 1 时触发点击
     */
    public void eventCallBack(int adid, int type, Object data) {
        // Only type 1 triggers a click; other types and ids with no cached view do nothing.
        AdRenderListener view = nativeViewArray.get(adid);
        if (type == 1 && view != null) {
            view.onClick();
        }
    }

    /**
     * 通过 adid 获取广告View
     */
    public AdRenderListener getBaseNativeViewById(int adid) {
        // Negative ids return null without touching the array.
        if (adid >= 0) {
            return nativeViewArray.get(adid);
        }
        return null;
    }

    /**
     * 通过 adid 获取广告数据
     */
    public Object getNativeDataById(int adid) {
        // Returns the cached AdBase typed as Object, or null for a negative or unknown id.
        if (adid >= 0) {
            return nativeDataArray.get(adid);
        }
        return null;
    }

    /**
     * 打开嵌入广告
     */
    public boolean openEmbeddedAd(AdBase data, AdContainer helper) {
        try {
            // Always renders a TemplateLayoutView and takes the id from the data's own controller;
            // any Throwable is printed and turned into false.
            show(data.getController(), helper, new TemplateLayoutView(SdkManager.getSdk().getApplication(), (AdContent) data));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * View缓存
     */
    public void putBaseNativeView(int adId, AdRenderListener view) {
        if (adId >= 0) {
            nativeViewArray.put(adId, view);
        }
    }

    /**
     * 数据缓存
     */
    public void putNativeData(int adId, Object data) {
        // First write wins: a second put for the same id is ignored until removeNativeData clears
        // it. Data that is not an AdBase fails the cast.
        if (adId >= 0 && nativeDataArray.get(adId) == null) {
            nativeDataArray.put(adId, (AdBase) data);
        }
    }

    public void removeBaseNativeView(int adId) {
        if (adId >= 0) {
            nativeViewArray.remove(adId);
        }
    }

    /**
     * Has no id range check; an id with no entry, negative ids included, is only logged.
     */
    public void removeNativeData(int adId) {
        LogUtils.debug(TAG, AdLog.StringDecoder2.decode(new byte[]{}, 124));
        if (nativeDataArray.get(adId) != null) {
            LogUtils.debug(TAG, AdLog.StringDecoder.decode(new byte[]{}, 60) + adId + AdLog.StringDecoder.decode(new byte[]{}, 78) + nativeDataArray.size());
            nativeDataArray.remove(adId);
            LogUtils.debug(TAG, AdLog.StringDecoder.decode(new byte[]{}, 151) + nativeDataArray.size());
        } else {
            LogUtils.debug(TAG, AdLog.StringDecoder.decode(new byte[]{}, 32) + adId);
        }
    }

    public void showNatSplash(AdBase data) {
        // The previous splash is closed first, so at most one is on screen.
        if (nativeSplashView != null) {
            nativeSplashView.onClose();
        }
        AdRequest adRequest = data.getController();
        nativeSplashView = new NativeFullCardView(SdkManager.getSdk().getApplication(), (AdContent) data);
        // Splash always renders into a container newly created from its request.
        show(adRequest, AdManager.getAdManager().createAdContainer(adRequest), nativeSplashView);
    }
}
