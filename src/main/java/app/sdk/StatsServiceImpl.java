/*
 * Passes each lifecycle callback it receives straight to the StatsManager instance, which does all
 * of the work.
 */
package app.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import sdk.core.common.base.service.lifecycle.StatsLifecycle;

@ServiceImpl
public class StatsServiceImpl implements StatsLifecycle {
    @Override
    public void activityOnCreate(Activity activity) {
        StatsManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void activityOnDestroy(Activity activity) {
        StatsManager.getInstance().activityOnDestroy(activity);
    }

    @Override
    public void activityOnPause(Activity activity) {
        StatsManager.getInstance().activityOnPause(activity);
    }

    @Override
    public void activityOnResume(Activity activity) {
        StatsManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void applicationAttachBaseContext(Application application, Context context) {
        StatsManager.getInstance().applicationAttachBaseContext(application, context);
    }

    @Override
    public void applicationOnCreate(Application application) {
        StatsManager.getInstance().applicationOnCreate(application);
    }

    @Override
    public void init(Context context) {
        StatsManager.getInstance().init();
    }

    @Override
    public void prepare() {
        StatsManager.getInstance();
    }
}
