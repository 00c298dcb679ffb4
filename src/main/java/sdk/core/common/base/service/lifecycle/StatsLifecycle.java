/*
 * The callbacks a stats service receives as the Application starts and as its activities are
 * created, resumed, paused and destroyed.
 */
package sdk.core.common.base.service.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/** Lifecycle service of the stats part (app.sdk.StatsServiceImpl), registered in com.talmetec.registry.ProcessorRegistry. */
public interface StatsLifecycle {

    void activityOnCreate(Activity activity);

    void activityOnDestroy(Activity activity);

    void activityOnPause(Activity activity);

    void activityOnResume(Activity activity);

    /**
     * Mirrors Application.attachBaseContext, which Android calls before Application.onCreate, so
     * this hook comes before applicationOnCreate.
     */
    void applicationAttachBaseContext(Application application, Context context);

    void applicationOnCreate(Application application);

    void init(Context context);

    void prepare();
}
