/*
 * Keeps one lazily created OneTrack instance for the process and forwards events to it with
 * logging. initialize must run before trackEvent, because trackEvent dereferences the oneTrack
 * field that only initialize assigns.
 */
package com.xiaomi.ad.common.onetrack;

import android.content.Context;

import app.sdk.support.Logger2;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import app.support.ActivityTracker;

import java.util.Map;

public class OneTrackManager {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile OneTrackManager instance;
    public OneTrack oneTrack;
    public long lastActiveTime;

    public static OneTrackManager getInstance() {
        if (instance == null) {
            synchronized (OneTrackManager.class) {
                if (instance == null) {
                    instance = new OneTrackManager();
                }
            }
        }
        return instance;
    }

    public void initialize(Context context) {
        OneTrack.setAccessNetworkEnable(context.getApplicationContext(), true);
        // The application context is passed rather than the caller's; exception catching is
        // enabled and automatic activity tracking is disabled.
        this.oneTrack = OneTrack.createInstance(context.getApplicationContext(), new Configuration.Builder().setExceptionCatcherEnable(true).setMode(OneTrack.Mode.SDK).setChannel(StringDecoder2.decode(new byte[0], 44)).setAutoTrackActivityAction(false).setAppId(ByteStringDecoder.decode(new byte[0], 175)).build());
        this.oneTrack.setCustomPrivacyPolicyAccepted(true);
        OneTrack.setDebugMode(ActivityTracker.getInstance().debugMode);
        OneTrack.setDisable(false);
        OneTrack.setTestMode(false);
        Logger2.i(ByteStringDecoder.decode(new byte[0], 61), ByteStringDecoder.decode(new byte[0], 222));
    }

    public void trackEvent(String str, Map<String, Object> map) {
        // Records the wall-clock milliseconds of the latest event before it is sent.
        this.lastActiveTime = System.currentTimeMillis();
        this.oneTrack.track(str, map);
        Logger2.i(StringDecoder2.decode(new byte[0], 228), StringDecoder2.decode(new byte[0], 236) + str);
    }
}
