/*
 * Bridges application and activity lifecycle callbacks into the ad controller. Each callback
 * fetches the controller through obtain() and forwards the matching event, passing the
 * application, context or activity through unchanged.
 */
package ad.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import ad.manager.AdController;
import sdk.core.app.base.service.lifecycle.AppLifecycle;

@ServiceImpl
public class AppLifecycleImpl implements AppLifecycle {

    @Override
    public void init(Context context) {
        AdController.obtain().init();
    }

    @Override
    public void ensureInstance() {
        // Calls obtain() and discards the result; unlike init, it makes no init() call on the
        // controller.
        AdController.obtain();
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
        AdController.obtain().applicationAttachBaseContext(application, base);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        AdController.obtain().activityOnCreate(activity);
    }

    @Override
    public void onApplicationCreate(Application application) {
        AdController.obtain().applicationOnCreate(application);
    }

    /**
     * Left empty, so activity-started events are the one lifecycle event shown here that never
     * reaches the controller.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AdController.obtain().activityOnResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AdController.obtain().activityOnPause(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AdController.obtain().activityOnDestroy(activity);
    }
}
