/*
 * Singleton, obtained through BaseManager, that forwards app events to StatsLauncher and passes
 * Activity lifecycle calls on to its usage timers. The constructor registers one UsageTimer under
 * key 0. onResume sets that timer's start mark, and onPause adds the time since the mark to the
 * stored counters. onResume must therefore come before onPause for any time to be counted.
 */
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
    public final HashMap<Integer, UsageTimer> usageTimers = new HashMap<>();

    public SdkManager() {
        new HashMap<>();
        new HashMap<>();
        usageTimers.put(0, new UsageTimer());
    }

    /**
     * The cast assumes BaseManager.getInstance returns an object of the requested class.
     */
    public static SdkManager getInstance() {
        return (SdkManager) BaseManager.getInstance(SdkManager.class);
    }


    public void onActivityClose(Activity activity) {
        // Only the Activity whose local class name equals the launcher name from NoticeConfig
        // triggers this; a null activity is ignored.
        if (activity != null && TextUtils.equals(activity.getLocalClassName(), NoticeConfig.getInstance().getLauncherActivityName())) {
            if (usageTimers.size() > 0) {
                LogUtils.log(AltStringDecoder.decode(new byte[]{}, 188), StringDecoder.decode(new byte[]{}, 16));

                for (UsageTimer timer : usageTimers.values()) {
                    // UsageTimer.onCreate has an empty body, so apart from the log line this has
                    // no effect.
                    timer.onCreate();
                }
            }
        }
    }

    public void event(String keyId, HashMap<String, String> map) {
        StatsLauncher.getInstance().track(keyId, map);
    }


    public void onResume() {
        if (usageTimers.size() > 0) {
            for (UsageTimer timer : usageTimers.values()) {
                timer.onResume();
            }
        }
    }

    public void onStop() {
        if (usageTimers.size() > 0) {
            for (UsageTimer timer : usageTimers.values()) {
                timer.onStop();
            }
        }
    }

    public void onPause() {
        if (usageTimers.size() > 0) {
            for (UsageTimer timer : usageTimers.values()) {
                timer.onPause();
            }
        }
    }

    public void storeInt(int value) {
        // Writes the value through KvStore under a fixed decoded key.
        KvStore.putInt(StringDecoder.decode(new byte[]{}, 160), value);
    }

    public void init() {
        // Starts the StatsLauncher instance that event later forwards to.
        StatsLauncher.getInstance().start();
    }
}
