/*
 * Builds ad actions and sends them through the analytics tracker selected by trackerId.
 * buildAction creates the action and adds app and network details through addCommonParams. It then
 * copies selected AdMonitorParams fields, the event name and an optional passback. sendTrack
 * submits the result, and subclasses call the two in that order.
 */
package app.ads.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;

import app.ads.util.NetUtils;
import app.deviceinfo.DeviceInfo;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class AnalyticsTracker {

    public String placementId;
    public Context appContext;
    public Analytics analytics;
    public String trackerId;

    public AnalyticsTracker(Context context, String trackerId) {
        // Keeps the application context, so the tracker does not hold on to a shorter-lived
        // Context passed in.
        this.appContext = context.getApplicationContext();
        this.analytics = Analytics.getInstance(context);
        this.trackerId = trackerId;
    }

    public void sendTrack(AdAction action) {
        analytics.getTracker(trackerId)
                .track(StringDecoder.decode(new byte[] {}, 135), action);
    }

    /**
     * A null or empty placementId creates the action from the event name alone. Only six monitor
     * fields are copied, with height and width as stored, and a null adMonitorParams skips all
     * six.
     */
    public AdAction buildAction(String placementId, AdEvent event,
                                AdMonitorParams adMonitorParams,
                                String adPassBack) {
        AdAction adAction;
        if (TextUtils.isEmpty(placementId)) {
            adAction = Actions.newAdAction(event.name());
        } else {
            adAction = Actions.newAdAction(placementId, event.name());
        }
        addCommonParams(adAction);

        if (adMonitorParams != null) {
            adAction.addParam(StringDecoder2.decode(new byte[] {}, 103), adMonitorParams.sequence);
            adAction.addParam(StringDecoder.decode(new byte[] {}, 25), adMonitorParams.height);
            adAction.addParam(StringDecoder2.decode(new byte[] {}, 15), adMonitorParams.adType);
            adAction.addParam(StringDecoder.decode(new byte[] {}, 142), adMonitorParams.width);
            adAction.addParam(StringDecoder2.decode(new byte[] {}, 194), adMonitorParams.duration);
            adAction.addParam(StringDecoder.decode(new byte[] {}, 188), adMonitorParams.rank);
        }

        String eventName = event.name();
        adAction.addParam(StringDecoder2.decode(new byte[] {}, 225), eventName);
        if (!TextUtils.isEmpty(adPassBack)) {
            adAction.addParam(StringDecoder.decode(new byte[] {}, 31), adPassBack);
        }

        return adAction;
    }

    /**
     * The timestamp is read on each call, so every action records its own build time in
     * milliseconds since the epoch.
     */
    public void addCommonParams(Action action) {
        String pkg = appContext.getPackageName();
        String network = NetUtils.getNetStateName(appContext);
        int versionCode = DeviceInfo.getAppVersionCode(appContext);
        String version = DeviceInfo.getAppVersionName(appContext);
        long timestamp = System.currentTimeMillis();

        action.addParam(StringDecoder2.decode(new byte[] {}, 65), network)
                .addParam(StringDecoder.decode(new byte[] {}, 99), pkg)
                .addParam(StringDecoder.decode(new byte[] {}, 207), versionCode)
                .addParam(StringDecoder2.decode(new byte[] {}, 46), version)
                .addParam(StringDecoder2.decode(new byte[] {}, 192), timestamp);
    }
}
