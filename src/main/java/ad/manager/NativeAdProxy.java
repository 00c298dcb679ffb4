package ad.manager;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import app.ad.view.AdBase;
import app.ads.nativead.NativeAdManager;
import app.device.LogUtils;

public class NativeAdProxy {

    public static String TAG = "NativeDispachProxy";
    public static NativeAdProxy instance;
    public NativeAdManager bridge= null;

    public NativeAdProxy() {
        try {
            bridge = new NativeAdManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static NativeAdProxy getInstance() {
        if (instance == null) {
            instance = new NativeAdProxy();
        }
        return instance;
    }

    // Always reports false, whatever the dispatch does.
    public boolean dispatchNativeAd(AdRequest adReq, AdContainer adContainer) {
        if (bridge != null) {
            try {
                bridge.dispatchNativeAd(adReq, adContainer);
            } catch (Throwable e) {
                LogUtils.e(TAG,  StringDecoder2.decode(new byte[]{}, 201)+e.getMessage());
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean openEmbeddedAd(AdBase adBase, AdContainer adContainer) {
        if (bridge != null) {
            try {
                return bridge.openEmbeddedAd(adBase, adContainer);
            } catch (Throwable e) {
                return false;
            }
        }
        return false;
    }

    public boolean closeEmbeddedAd(AdRequest req) {
        if (bridge != null) {
            try {
                return bridge.closeEmbeddedAd(req);
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public void closeNativeAdById(int adId) {
        if (bridge != null) {
            try {
                bridge.closeNativeAdById(adId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void closeNativeAdByKey(String dispatchKey) {
        if (bridge != null) {
            try {
                bridge.closeNativeAD(dispatchKey);
            } catch (Throwable e) {
            }
        }
    }

    public void putNativeData(int adId, Object nativeAD) {
        if(bridge!=null) {
            try {
                bridge.putNativeData(adId, nativeAD);
            } catch (Throwable e) {
            }
        }
    }

    public void removeNativeData(int adId) {
        LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, 79));
        if(bridge!=null) {
            try {
                bridge.removeNativeData(adId);
            } catch (Throwable e) {
            }
        }
    }

    public Object getNativeData(int adId) {
        if (bridge != null) {
            try {
                Object nativeData = bridge.getNativeDataById(adId);
                return nativeData;
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public void notifyEvent(int adId) {
        if (bridge != null) {
            try {
                bridge.eventCallBack(adId, 1, null);
            } catch (Throwable e) {
            }
        }
    }
}
