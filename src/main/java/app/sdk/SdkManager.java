package app.sdk;

import android.app.Activity;
import android.text.TextUtils;

import app.base.BaseManager;
import app.device.KvStore;
import app.device.LogUtils;
import app.config3.NoticeConfig;
import app.stats.launch.StatsLauncher;
import app.strings.AltStringDecoder;
import app.strings.StringDecoder;

import java.util.HashMap;

public class SdkManager extends BaseManager {
    public final HashMap<Integer, UsageTimer> handlers = new HashMap<>();

    public SdkManager() {
        new HashMap<>();
        new HashMap<>();
        handlers.put(0, new UsageTimer());
    }

    public static SdkManager getInstance() {
        return (SdkManager) BaseManager.getInstance(SdkManager.class);
    }


    public void onActivityClose(Activity activity) {
        if (activity != null && TextUtils.equals(activity.getLocalClassName(), NoticeConfig.getInstance().getMessage())) {
            if (handlers.size() > 0) {
                LogUtils.log(AltStringDecoder.decode(new byte[]{}, 188), StringDecoder.decode(new byte[]{}, 16));

                for (UsageTimer timer : handlers.values()) {
                    timer.onCreate();
                }
            }
        }
    }

    public void event(String keyId, HashMap<String, String> map) {
        StatsLauncher.getInstance().track(keyId, map);
    }


    public void onResume() {
        if (handlers.size() > 0) {
            for (UsageTimer timer : handlers.values()) {
                timer.onResume();
            }
        }
    }

    public void onStop() {
        if (handlers.size() > 0) {
            for (UsageTimer timer : handlers.values()) {
                timer.onStop();
            }
        }
    }

    public void onPause() {
        if (handlers.size() > 0) {
            for (UsageTimer timer : handlers.values()) {
                timer.onPause();
            }
        }
    }

    public void storeInt(int key) {
        KvStore.putInt(StringDecoder.decode(new byte[]{}, 160), key);
    }

    public void init() {
        StatsLauncher.getInstance().start();
    }
}
