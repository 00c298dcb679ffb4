/*
 * Sends an ad event with an optional passback from a background executor, with no monitor fields
 * or URLs; the caller returns before the action is built.
 */
package app.ads.tracking;

import android.content.Context;

import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.AdAction;

import app.launch.BackgroundExecutor;

public class AsyncAdTracker extends AnalyticsTracker {

    public AsyncAdTracker(Context context, String trackerId) {
        super(context, trackerId);
    }

    public void trackAsync(final AdEvent event, final String adPassBack) {
        BackgroundExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                AdAction adAction = AsyncAdTracker.this.buildAction(AsyncAdTracker.this.placementId, event, null, adPassBack);
                AsyncAdTracker.this.sendTrack(adAction);
            }
        });
    }
}
