/*
 * Keeps one shared manager that starts the ad mediation SDK and reports back to a caller's
 * listener. getInstance creates the manager on first use. init returns at once if an earlier start
 * succeeded. Otherwise it builds an SDK config from the host package name and a device debug flag,
 * logs one diagnostic value, and passes the app id and app label to MiMoNewSdk.init. The SDK
 * callbacks update the initialized and initAttempts fields and post the listener call onto the UI
 * thread.
 */
package ad.interstitial.fullscreen;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.devicestate.DeviceInfo;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.internal.track.BaseAction;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import app.analytics3.SdkManager;
import app.device.LogUtils;
import app.device.MainHandler;
import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

public class MiMoAdManager {
    /**
     * Filled on the first getInstance call and never reset in this code.
     */
    public static MiMoAdManager instance;
    public String logTag = StringDecoder2.decode(new byte[]{}, 59);
    /**
     * Set true only by the SDK success callback, and read by init and isInitialized.
     */
    public boolean initialized = false;
    /**
     * Becomes 1 on the first success callback. After that, both callbacks skip their work, so a
     * repeated success or a later failure changes nothing.
     */
    public int initAttempts;

    public static MiMoAdManager getInstance() {
        if (instance == null) {
            instance = new MiMoAdManager();
        }
        return instance;
    }

    public interface InitListener {
        void onSuccess();
    }

    public void init(final String adAppId, final InitListener listener) {
        // After an earlier success, the listener runs at once on the caller's thread, not through
        // the UI-thread post used by the callbacks.
        if (initialized) {
            // 如果SDK已经初始化成功,直接回调onSuccess
            if (listener != null) {
                listener.onSuccess();
            }
            String message = logTag + ByteStringDecoder.decode(new byte[]{}, 209);
            LogUtils.log(ByteStringDecoder.decode(new byte[]{}, 231), message);
            return;
        }
        // Staging is on only when the host package name equals one fixed name.
        boolean staging = TextUtils.equals(SdkManager.getSdk().getApplication().getPackageName(), ByteStringDecoder.decode(new byte[]{}, 141));
        String appName = getAppName();
        // Debug is on only when the device flag is exactly 1. Any other value, including 0, means
        // release.
        boolean isDebug = DeviceInfo.getDebugFlag() == 1;
        MIMOAdSdkConfig adConfig = new MIMOAdSdkConfig.Builder().setDebug(isDebug).setStaging(staging).build();
        try {
            // This action is built only to read one content field for the log. Any exception is
            // swallowed, so a logging problem never stops the SDK start.
            BaseAction action = new BaseAction.Builder(SdkManager.getSdk().getApplication()).action(ByteStringDecoder.decode(new byte[]{}, 154)).tagId("").triggerId("").build();
            String contentValue = action.mContent.optString(ByteStringDecoder.decode(new byte[]{}, 98));
            LogUtils.log(StringDecoder2.decode(new byte[]{}, 229), logTag + StringDecoder2.decode(new byte[]{}, 1) + contentValue);
        } catch (Exception e) {
            // this log is only diagnostic, failures are ignored
        }
        MiMoNewSdk.init(SdkManager.getSdk().getApplication(), adAppId, appName, adConfig, new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                String message = logTag + StringDecoder2.decode(new byte[]{}, 131);
                LogUtils.log(ByteStringDecoder.decode(new byte[]{}, 10), message);
                // Only the first success is acted on. Setting initialized here makes later init
                // calls skip the SDK and return at once.
                if (initAttempts == 0) {
                    initAttempts++;
                    initialized = true;
                    MainHandler.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code) {
                String message = logTag + ByteStringDecoder.decode(new byte[]{}, 16) + code;
                LogUtils.log(ByteStringDecoder.decode(new byte[]{}, 158), message);
                // This runs only if no success was recorded. Because initialized stays false, the
                // next init call starts the SDK again.
                if (initAttempts == 0) {
                    initialized = false;
                    MainHandler.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the PackageManager label of the host app. If the package is not found, it returns ""
     * and the SDK receives an empty name.
     */
    public String getAppName() {
        try {
            Context context = SdkManager.getSdk().getApplication();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            return packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public boolean isInitialized() {
        return initialized;
    }
}
