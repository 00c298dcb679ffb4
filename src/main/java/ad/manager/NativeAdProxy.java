/*
 * Wraps a NativeAdManager behind one lazily created shared instance and forwards dispatch,
 * embedded open and close, close by id or key, per-id data storage and event notification. Every
 * method first checks that the manager exists and catches any Throwable it raises. As a result,
 * failures inside the manager show up only as false, null or nothing returned. Some paths log or
 * print the stack trace and others stay silent.
 */
package ad.manager;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import app.ad.view.AdBase;
import app.ads.nativead.NativeAdManager;
import app.device.LogUtils;

public class NativeAdProxy {

    public static String TAG = "NativeDispachProxy";
    public static NativeAdProxy instance;
    public NativeAdManager nativeAdManager= null;

    /**
     * Only Exception is caught here, so an Error from the NativeAdManager constructor reaches the
     * caller of getInstance. After a caught exception the field stays null, and every method below
     * then does nothing and returns false or null.
     */
    public NativeAdProxy() {
        try {
            nativeAdManager = new NativeAdManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NativeAdProxy getInstance() {
        if (instance == null) {
            instance = new NativeAdProxy();
        }
        return instance;
    }

    // Always reports false, whatever the dispatch does.
    public boolean dispatchNativeAd(AdRequest adReq, AdContainer adContainer) {
        if (nativeAdManager != null) {
            try {
                // The manager's own result is not used, and a Throwable is logged with its message
                // and then printed.
                nativeAdManager.dispatchNativeAd(adReq, adContainer);
            } catch (Throwable e) {
                LogUtils.e(TAG,  StringDecoder2.decode(new byte[]{}, 201)+e.getMessage());
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the manager's result unchanged; any Throwable becomes false without being logged or
     * printed.
     */
    public boolean openEmbeddedAd(AdBase adBase, AdContainer adContainer) {
        if (nativeAdManager != null) {
            try {
                return nativeAdManager.openEmbeddedAd(adBase, adContainer);
            } catch (Throwable e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Same pattern as openEmbeddedAd, except that a Throwable is printed before false is returned.
     */
    public boolean closeEmbeddedAd(AdRequest req) {
        if (nativeAdManager != null) {
            try {
                return nativeAdManager.closeEmbeddedAd(req);
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public void closeNativeAdById(int adId) {
        if (nativeAdManager != null) {
            try {
                nativeAdManager.closeNativeAdById(adId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Errors from closing by key are swallowed with no logging at all, unlike closeNativeAdById,
     * which prints them.
     */
    public void closeNativeAdByKey(String dispatchKey) {
        if (nativeAdManager != null) {
            try {
                nativeAdManager.closeNativeAD(dispatchKey);
            } catch (Throwable e) {
            }
        }
    }

    public void putNativeData(int adId, Object nativeAD) {
        if(nativeAdManager!=null) {
            try {
                nativeAdManager.putNativeData(adId, nativeAD);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The log call sits before the null check, so it runs even when no manager exists.
     */
    public void removeNativeData(int adId) {
        LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, 79));
        if(nativeAdManager!=null) {
            try {
                nativeAdManager.removeNativeData(adId);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns null both when the manager is missing and when the lookup throws, so a null result
     * does not tell the caller which of these happened.
     */
    public Object getNativeData(int adId) {
        if (nativeAdManager != null) {
            try {
                return nativeAdManager.getNativeDataById(adId);
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Forwards the id to the manager's event callback with a fixed code of 1 and a null third
     * argument.
     */
    public void notifyEvent(int adId) {
        if (nativeAdManager != null) {
            try {
                nativeAdManager.eventCallBack(adId, 1, null);
            } catch (Throwable e) {
            }
        }
    }
}
