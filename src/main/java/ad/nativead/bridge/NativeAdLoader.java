/*
 * Loads one native ad and hands it to the caller. loadAd builds a request payload whose listener
 * moves each result to the main thread, then submits it through NetworkChecker. handleLoadResult
 * takes the first ad, reports its DSP weight, gives it to the controller and wraps it in a
 * NativeAdDataWrapper for onAdLoadSuccess. An empty list or a null first ad reports ERROR_2001
 * instead. bindView and release delegate to the controller, so a bound view carries ad info only
 * after a load has succeeded.
 */
package ad.nativead.bridge;

import android.view.View;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import ad.loader.AdLoadListener;
import ad.result.AdErrorInfo;
import app.ads.json.AdJsonPayload;
import app.net.http.callback.NetworkChecker;
import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;
import app.sdk.support.Logger2;
import app.device.MainHandler;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

/**
 * Native ad loader that handles ad loading logic.
 * 
 * Responsibilities:
 * - Initiate ad loading through NetworkChecker
 * - Handle load success and failure
 * - Delegate view binding to NativeAdController
 */
public class NativeAdLoader {
    
    // Ad loading listener
    public NativeAd.NativeAdLoadListener mLoadListener;
    
    // Ad display controller
    public NativeAdController mController;
    
    /**
     * Creates a new NativeAdLoader.
     */
    public NativeAdLoader() {
        // One controller per loader; each successful load replaces its ad info.
        mController = new NativeAdController();
    }
    
    /**
     * Releases resources.
     */
    public void release() {
        if (mController != null) {
            mController.release();
        }
    }
    
    /**
     * Notifies the ad load failed.
     */
    public final void notifyLoadFailed(AdErrorInfo error) {
        if (mLoadListener != null) {
            // Code and message are forwarded; with no listener the failure is dropped.
            mLoadListener.onAdLoadFailed(error.getCode(), error.getMessage());
        }
    }
    
    /**
     * Loads a native ad from the server.
     */
    public void loadAd(String slotId, NativeAd.NativeAdLoadListener listener) {
        // Stored before the request goes out because both callbacks read this field; a later
        // loadAd replaces it for results still pending.
        this.mLoadListener = listener;
        
        final AdJsonPayload payload = new AdJsonPayload();
        payload.version = 1;
        // The slot id travels in the payload's packageName field.
        payload.packageName = slotId;
        payload.title = String.valueOf(1);
        payload.listener = new AdLoadListener() {
            @Override
            public void onAdsLoaded(final List<BaseAdInfo> adList) {
                // Both callbacks hop to the main thread, so listener calls and controller updates
                // happen there.
                MainHandler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        handleLoadResult(adList);
                    }
                });
            }
            
            @Override
            public void onLoadFailed(final AdErrorInfo error) {
                MainHandler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyLoadFailed(error);
                    }
                });
            }
        };
        
        NetworkChecker.getInstance().onResult(payload);
    }
    
    /**
     * Handles ad load result.
     */
    public final void handleLoadResult(List<BaseAdInfo> adList) {
        // A null or empty list, e.g. size 0, reports ERROR_2001 and stops here.
        if (adList == null || adList.size() <= 0) {
            notifyLoadFailed(new AdErrorInfo(MimoAdError.ERROR_2001));
            return;
        }
        // Only the first ad is used; any others in the list are ignored.
        BaseAdInfo adInfo = adList.get(0);
        if (adInfo == null) {
            notifyLoadFailed(new AdErrorInfo(MimoAdError.ERROR_2001));
            return;
        }
        
        // Runs before onAdLoadSuccess, so the listener receives the weight before the ad data.
        reportDspWeight(adInfo);
        
        // The controller gets the ad before the caller is told, so a bindView made inside
        // onAdLoadSuccess already reports this ad.
        mController.setAdInfo(adInfo);
        NativeAdDataWrapper wrapper = new NativeAdDataWrapper();
        wrapper.setAdInfo(adInfo);
        
        NativeAd.NativeAdLoadListener listener = this.mLoadListener;
        if (listener != null) {
            listener.onAdLoadSuccess(wrapper);
        }
    }
    
    /**
     * Binds native ad to the view.
     */
    public void bindView(View view, NativeAd.NativeAdInteractionListener listener) {
        mController.bindView(view, listener);
    }
    
    /**
     * Passes the DSP weight to the load listener via reflection when the listener's class matches.
     */
    public final void reportDspWeight(BaseAdInfo adInfo) {
        // Without a weight it only logs and returns.
        if (adInfo.getDspWeight() == null) {
            Logger2.debug(ByteStringDecoder.decode(new byte[]{}, 1), ByteStringDecoder.decode(new byte[]{}, 32));
            return;
        }
        try {
            // The listener's class string must contain a fixed text; only then is the weight
            // passed on, via reflection.
            if (mLoadListener.getClass().toString().contains(ByteStringDecoder.decode(new byte[]{}, 33))) {
                Class<?> clz = Class.forName(StringDecoder2.decode(new byte[]{}, 125));
                // A public method taking a JSONArray is looked up on the named class and invoked
                // on the listener, so the listener must be an instance of that class.
                Method method = clz.getMethod(StringDecoder2.decode(new byte[]{}, 106), 
                        JSONArray.class);
                method.setAccessible(true);
                method.invoke(mLoadListener, adInfo.getDspWeight());
            }
        } catch (Exception e) {
            // Any failure, such as a missing class or method, a listener of another type or a null
            // listener, is logged with its trace and the load carries on.
            Logger2.debugTrace(StringDecoder2.decode(new byte[]{}, 26), 
                    StringDecoder2.decode(new byte[]{}, 120), e);
        }
    }
}
