/*
 * Provides the shared base for ad adapters: subclasses assign the public agent fields, and loadAD,
 * openAD, closeAD and clearTimeOutAd route each AdRequest to one of those agents by matching its
 * ad type string. loadAD can hold a request back before dispatchAd picks the agent callback. It
 * retries every 2000 ms while baseInitAgent exists but is not enabled, or waits delayLoadAdTime
 * times TimeUtils.SECOND_MILLIS. Each routing method maps the type to a small index through its
 * hash and an equals check, then switches on that index. An unknown type ends in
 * request.notifyError, while a known type whose agent is null is skipped without any report.
 */
package ad.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import ad.handler.AdEventObserver;
import ad.handler.AdListener;
import ad.handler.AdLoadHandler;
import ad.handler.AdResponseHandler;
import ad.handler.AdStateHandler;
import ad.handler.AdViewCallback;
import ad.handler.EventHandler;
import app.ad.view.AdContent;
import app.device.LogUtils;
import app.device.MainHandler;
import app.util.TimeUtils;

/**
 * Subclasses must supply getName and checkAD. Most remaining hooks default to doing nothing or
 * returning a fixed value, while the load, open, close and timeout methods route through the agent
 * fields.
 */
public abstract class BaseAdAdapter {
    /**
     * Set during field initialization by calling getLogTag, so an override runs before the
     * subclass constructor body and before its field initializers, and it will see subclass fields
     * unset. Without an override the tag is the simple name of BaseAdAdapter itself, not of the
     * subclass.
     */
    public String TAG = getLogTag();


    /**
     * Extra wait before dispatch, multiplied by TimeUtils.SECOND_MILLIS in loadAD. The default 0
     * means requests go out at once unless baseInitAgent is present and disabled.
     */
    private int delayLoadAdTime = 0;

    public String getLogTag() {
        return BaseAdAdapter.class.getSimpleName();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Base Handler definition
    ///////////////////////////////////////////////////////////////////////////
    public AdListener baseInitAgent;
    /**
     * Like baseInitAgent above, these agents are left for subclasses to assign and may stay null.
     * Every routing method checks the chosen agent and skips the callback when it is null.
     */
    public AdResponseHandler baseSplashAgent;
    public AdLoadHandler baseBannerAgent;
    public AdStateHandler baseIntersitialAgent;
    public AdViewCallback baseMsgAgent;
    public AdEventObserver baseRewardVideoAgent;

    public abstract String getName();


    /**
     * Empty Application lifecycle hooks; a subclass overrides them to run work at application
     * creation or at base-context attachment.
     */
    public void applicationOnCreate(Application application) {
    }


    public void applicationAttachBaseContext(Application application, Context context) {
    }


    /**
     * Default does no setup work and returns true.
     */
    public boolean init(Activity activity) {
        return true;
    }


    /*
     * 按广告类型分发加载请求
     * */
    private void dispatchAd(String type, final AdRequest request) {
        // 先按类型字符串的哈希匹配，再比较字符串本身
        int index = 6;
        // Matches by hashCode first and then by equals, so a different string with the same hash
        // falls to index -1 instead of being taken for a known type. Index starts at 6, and a case
        // that matches without assigning a new index keeps that value.
        switch (type.hashCode()) {
            case -1643404568:
                if (!type.equals(StringDecoder2.decode(new byte[]{}, 225))) {
                    index = -1;
                    break;
                }
                index = 0;
                break;
            case -1396342996:
                if (!type.equals(StringDecoder.decode(new byte[]{}, 109))) {
                    index = -1;
                    break;
                }
                index = 1;
                break;
            case -985760068:
                if (!type.equals(StringDecoder2.decode(new byte[]{}, 93))) {
                    index = -1;
                    break;
                }
                index = 2;
                break;
            case -895866265:
                if (!type.equals(StringDecoder.decode(new byte[]{}, 121))) {
                    index = -1;
                    break;
                }
                index = 3;
                break;
            case 108417:
                if (!type.equals(StringDecoder.decode(new byte[]{}, 221))) {
                    index = -1;
                    break;
                }
                index = 4;
                break;
            case 3091780:
                if (!type.equals(StringDecoder2.decode(new byte[]{}, 157))) {
                    index = -1;
                    break;
                }
                index = 5;
                break;
            // Unlike the other cases, a match here leaves index at its starting value 6. This type
            // therefore goes to the same onAdLoaded branch as index 10, while a mismatch still
            // sets -1.
            case 3226745:
                if (!type.equals(StringDecoder2.decode(new byte[]{}, 173))) {
                    index = -1;
                }
                break;
            case 112202875:
                if (!type.equals(StringDecoder2.decode(new byte[]{}, 135))) {
                    index = -1;
                    break;
                }
                index = 7;
                break;
            case 115328330:
                if (!type.equals(StringDecoder2.decode(new byte[]{}, 128))) {
                    index = -1;
                    break;
                }
                index = 8;
                break;
            case 433879839:
                if (!type.equals(StringDecoder.decode(new byte[]{}, 50))) {
                    index = -1;
                    break;
                }
                index = 9;
                break;
            case 797318756:
                if (!type.equals(StringDecoder2.decode(new byte[]{}, 29))) {
                    index = -1;
                    break;
                }
                index = 10;
                break;
            default:
                index = -1;
                break;
        }
        // Each index picks exactly one agent callback. The callback runs only when that agent is
        // non-null, and a null agent drops the request with no error.
        switch (index) {
            case 9:
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.onAdPause(request);
                }
                break;
            case 3:
                if (baseSplashAgent != null) {
                    baseSplashAgent.onAdError(request);
                }
                break;
            case 1:
                if (baseBannerAgent != null) {
                    baseBannerAgent.onAdInit(request);
                }
                break;
            case 4:
                if (baseMsgAgent != null) {
                    baseMsgAgent.onAdFailed(request);
                }
                break;
            case 0:
                if (baseMsgAgent != null) {
                    baseMsgAgent.onAdClicked(request);
                }
                break;
            case 8:
                if (baseMsgAgent != null) {
                    baseMsgAgent.onAdExposed(request);
                }
                break;
            case 7:
                if (baseRewardVideoAgent != null) {
                    baseRewardVideoAgent.onObserved(request);
                }
                break;
            case 5:
                if (baseMsgAgent != null) {
                    baseMsgAgent.onAdClosed(request);
                }
                break;
            case 2:
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.onAdDestroy(request);
                }
                break;
            // Index 6 comes from the 3226745 case and index 10 from the 797318756 case; both end
            // in baseMsgAgent.onAdLoaded.
            case 6:
            case 10:
                if (baseMsgAgent != null) {
                    baseMsgAgent.onAdLoaded(request);
                }
                break;
            // Only index -1 reaches here, meaning no hash matched or the equals check failed. The
            // request is notified with an empty first argument.
            default:
                request.notifyError("", StringDecoder2.decode(new byte[]{}, 182));
                break;
        }
    }


    /*
     * 自渲染广告
     * */
    public AdContent getNativeAd(AdRequest request) {
        // Default has no native content and returns null, so callers must cope with null unless
        // the subclass overrides this.
        return null;
    }


    /*
     * 开屏广告入口方法
     * */
    public void openSplash(String channel, String sspCode, String placeId, String nativeConfig) {
        // Without a splash agent nothing is requested; the call only logs an error under TAG.
        if (baseSplashAgent != null) {
            // The listener is assigned before onResponseReceived, so the splash agent already
            // holds baseInitAgent when that call runs. Because the assignment repeats on every
            // call, it picks up a newer baseInitAgent, which may itself be null.
            baseSplashAgent.listener = baseInitAgent;
            baseSplashAgent.onResponseReceived(channel, sspCode, placeId, nativeConfig);
        } else {
            LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, 21));
        }
    }


    /**
     * Dispatches at once when nothing holds the request back; otherwise it defers through
     * MainHandler and re-checks when the wait ends.
     */
    public void loadAD(final AdRequest request) {
        LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, 35) + request.getAdType());
        final String type = request.getAdType();
        // Deferral happens when baseInitAgent exists but is not enabled, or when delayLoadAdTime
        // is non-zero. A null baseInitAgent with a delay of 0 dispatches immediately.
        if ((baseInitAgent != null && !baseInitAgent.enable)|| delayLoadAdTime!=0) {
            LogUtils.d(TAG, request.getAdName() + StringDecoder.decode(new byte[]{}, 146) + request.getAdType());
            // The wait is 2000 ms while baseInitAgent is disabled, which takes priority over any
            // configured delay. Otherwise it is delayLoadAdTime times TimeUtils.SECOND_MILLIS, so
            // a delay of 3 waits 3 × SECOND_MILLIS. The type captured above is what the Runnable
            // dispatches.
            MainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The enable flag is read again when the Runnable runs, since it may have
                    // changed during the wait.
                    if (baseInitAgent == null || baseInitAgent.enable) {
                        dispatchAd(type, request);
                    } else {
                        // Still disabled, so calling loadAD again posts another 2000 ms wait. The
                        // request keeps retrying in 2000 ms steps until baseInitAgent becomes
                        // enabled or null, with no retry limit in this method.
                        loadAD(request);
                    }
                }
            }, baseInitAgent != null && !baseInitAgent.enable ? 2000 : delayLoadAdTime * TimeUtils.SECOND_MILLIS);

        } else {
            // Immediate path: the same routing as the deferred one, run on the caller's thread.
            dispatchAd(type, request);
        }
    }


    /**
     * Default does nothing with the request.
     */
    public void loadAndShowAD(AdRequest request) {
    }


    public abstract void checkAD(AdRequest request);


    /*
     * 通过广告类型展示广告，及状态回调
     * */
    public void openAD(AdRequest request, AdContainer adContainer) {
        LogUtils.d(TAG, StringDecoder2.decode(new byte[]{}, 175) + request.getAdType());
        String type = request.getAdType();
        int index;
        // Uses the same hash-then-equals match as dispatchAd but recognizes only six hashes, and
        // every path assigns index before the second switch. A type that dispatchAd accepts with a
        // hash outside these six, such as 108417, reaches notifyError here.
        switch (type.hashCode()) {
            case -1643404568:
                if (!type.equals(StringDecoder2.decode(new byte[]{}, 54))) {
                    index = -1;
                    break;
                }
                index = 0;
                break;
            case -1396342996:
                if (!type.equals(StringDecoder.decode(new byte[]{}, 43))) {
                    index = -1;
                    break;
                }
                index = 1;
                break;
            case -985760068:
                if (!type.equals(StringDecoder.decode(new byte[]{}, 162))) {
                    index = -1;
                    break;
                }
                index = 2;
                break;
            case -895866265:
                if (!type.equals(StringDecoder2.decode(new byte[]{}, 196))) {
                    index = -1;
                    break;
                }
                index = 3;
                break;
            case 112202875:
                if (!type.equals(StringDecoder2.decode(new byte[]{}, 174))) {
                    index = -1;
                    break;
                }
                index = 4;
                break;
            case 433879839:
                if (!type.equals(StringDecoder2.decode(new byte[]{}, 17))) {
                    index = -1;
                    break;
                }
                index = 5;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            // Hash -1643404568 is recognized but produces neither a callback nor an error.
            case 0:
                // 该类型不做处理
                break;
            case 1:
                if (baseBannerAgent != null) {
                    baseBannerAgent.onAdReport(request, adContainer);
                }
                break;
            case 5:
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.onAdResume(request);
                }
                break;
            case 2:
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.onAdEnd(request);
                }
                break;
            // The banner and splash branches pass adContainer along with the request; the other
            // branches pass the request only.
            case 3:
                if (baseSplashAgent != null) {
                    baseSplashAgent.onAdDispatched(request, adContainer);
                }
                break;
            case 4:
                if (baseRewardVideoAgent != null) {
                    baseRewardVideoAgent.onUpdated(request);
                }
                break;
            // Only index -1 reports an error here.
            default:
                request.notifyError("", StringDecoder2.decode(new byte[]{}, 40));
                break;
        }
    }

    /*
     * 通过广告类型关闭广告，及状态回调
     * */
    public void closeAD(AdRequest request) {
        LogUtils.d(TAG, StringDecoder2.decode(new byte[]{}, 131) + request.getAdType());
        String type = request.getAdType();
        int index;
        // Five hashes are recognized. -1643404568, which openAD accepts silently, is not among
        // them, so closing that type reports an error through notifyError.
        switch (type.hashCode()) {
            case -1396342996:
                if (!type.equals(StringDecoder.decode(new byte[]{}, 190))) {
                    index = -1;
                    break;
                }
                index = 0;
                break;
            case -985760068:
                if (!type.equals(StringDecoder2.decode(new byte[]{}, 53))) {
                    index = -1;
                    break;
                }
                index = 1;
                break;
            case -895866265:
                if (!type.equals(StringDecoder2.decode(new byte[]{}, 142))) {
                    index = -1;
                    break;
                }
                index = 2;
                break;
            case 112202875:
                if (!type.equals(StringDecoder.decode(new byte[]{}, 10))) {
                    index = -1;
                    break;
                }
                index = 3;
                break;
            case 433879839:
                if (!type.equals(StringDecoder.decode(new byte[]{}, 37))) {
                    index = -1;
                    break;
                }
                index = 4;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            case 4:
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.onAdStart(request);
                }
                break;
            case 1:
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.onAdStop(request);
                }
                break;
            case 3:
                if (baseRewardVideoAgent != null) {
                    baseRewardVideoAgent.onDetached(request);
                }
                break;
            // Unlike the other branches, the splash branch calls onAdEmpty without passing the
            // request.
            case 2:
                if (baseSplashAgent != null) {
                    baseSplashAgent.onAdEmpty();
                }
                break;
            case 0:
                if (baseBannerAgent != null) {
                    baseBannerAgent.onAdReady(request);
                }
                break;
            default:
                request.notifyError("", StringDecoder2.decode(new byte[]{}, 150));
                break;
        }

    }


    /*
     * 通过广告类型清除超时广告
     * */
    public void clearTimeOutAd(final AdRequest request) {
        LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, 190) + request.getAdType());
        final String type = request.getAdType();
        int index = 6;
        // Recognizes three hashes that dispatchAd does not: -2143881299, -1733298371 and
        // 2027751386.
        switch (type.hashCode()) {
            case -2143881299:
                if (!type.equals(StringDecoder.decode(new byte[]{}, 14))) {
                    index = -1;
                    break;
                }
                index = 0;
                break;
            case -1733298371:
                if (!type.equals(StringDecoder2.decode(new byte[]{}, 136))) {
                    index = -1;
                    break;
                }
                index = 1;
                break;
            case -1396342996:
                if (!type.equals(StringDecoder.decode(new byte[]{}, 173))) {
                    index = -1;
                    break;
                }
                index = 2;
                break;
            case -985760068:
                if (!type.equals(StringDecoder2.decode(new byte[]{}, 185))) {
                    index = -1;
                    break;
                }
                index = 3;
                break;
            case -895866265:
                if (!type.equals(StringDecoder.decode(new byte[]{}, 161))) {
                    index = -1;
                    break;
                }
                index = 4;
                break;
            case 108417:
                if (!type.equals(StringDecoder.decode(new byte[]{}, 255))) {
                    index = -1;
                    break;
                }
                index = 5;
                break;
            // A match here leaves index at its starting value 6, which the second switch routes to
            // baseMsgAgent; a mismatch sets -1.
            case 3091780:
                if (!type.equals(StringDecoder2.decode(new byte[]{}, 198))) {
                    index = -1;
                }
                break;
            case 3226745:
                if (!type.equals(StringDecoder2.decode(new byte[]{}, 247))) {
                    index = -1;
                    break;
                }
                index = 7;
                break;
            case 112202875:
                if (!type.equals(StringDecoder2.decode(new byte[]{}, 55))) {
                    index = -1;
                    break;
                }
                index = 8;
                break;
            case 115328330:
                if (!type.equals(StringDecoder2.decode(new byte[]{}, 104))) {
                    index = -1;
                    break;
                }
                index = 9;
                break;
            case 433879839:
                if (!type.equals(StringDecoder.decode(new byte[]{}, 176))) {
                    index = -1;
                    break;
                }
                index = 10;
                break;
            case 797318756:
                if (!type.equals(StringDecoder.decode(new byte[]{}, 197))) {
                    index = -1;
                    break;
                }
                index = 11;
                break;
            case 2027751386:
                if (!type.equals(StringDecoder.decode(new byte[]{}, 106))) {
                    index = -1;
                    break;
                }
                index = 12;
                break;
            default:
                index = -1;
                break;
        }
        // Every agent field is assignable to EventHandler, so the index only chooses which agent
        // receives the same handleEvent call.
        EventHandler agent;
        // Eight indexes share baseMsgAgent, and 3 and 10 share baseIntersitialAgent. Indexes 4, 2
        // and 8 map to the splash, banner and reward video agents.
        switch (index) {
            case 0:
            case 1:
            case 5:
            case 6:
            case 7:
            case 9:
            case 11:
            case 12:
                agent = baseMsgAgent;
                break;
            case 4:
                agent = baseSplashAgent;
                break;
            case 2:
                agent = baseBannerAgent;
                break;
            case 3:
            case 10:
                agent = baseIntersitialAgent;
                break;
            case 8:
                agent = baseRewardVideoAgent;
                break;
            // Unknown type: the error is reported and the method returns before the null check, so
            // no agent is consulted.
            default:
                request.notifyError("", StringDecoder2.decode(new byte[]{}, 61));
                return;
        }
        // A recognized type with no agent installed is dropped silently.
        if (agent == null) {
            return;
        }
        // The agent receives only the request's ad key, not the request itself.
        agent.handleEvent(request.getAdKey());
    }


    /**
     * Empty lifecycle hooks; a subclass overrides the ones it needs.
     */
    public void onResume() {
    }


    public void onPause() {
    }


    public void onDestroy() {
    }


    /**
     * Default returns false.
     */
    public boolean onBackPressed() {
        return false;
    }


    /*
     * baseInitAgent 未就绪时初始化广告源
     * */
    public void loadAdSource(AdConfig adConfig) {
        // Acts only while baseInitAgent exists and is not yet enabled; once enabled, or when it is
        // null, this call does nothing.
        if (baseInitAgent != null && !baseInitAgent.enable) {
            // The Callback passed here declares no members of its own, so nothing at this call
            // site reacts to the outcome of onEvent.
            baseInitAgent.onEvent(adConfig, new AdListener.Callback() {
            });
        }
    }

    /**
     * Any non-zero value makes loadAD take the deferred path. Setting 0 restores immediate
     * dispatch whenever baseInitAgent is enabled or null.
     */
    public void setDelayLoadAdTime(int delayLoadAdTime) {
        this.delayLoadAdTime = delayLoadAdTime;
    }


    /**
     * Returns the raw value that loadAD multiplies by TimeUtils.SECOND_MILLIS.
     */
    public int getDelayLoadAdTime() {
        return delayLoadAdTime;
    }
}
