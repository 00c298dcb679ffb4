/*
 * The callbacks an ad lifecycle service receives as the Application starts and as its activities
 * are created, started, resumed, paused and destroyed.
 */
package sdk.core.app.base.service.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/** Lifecycle service of the ad part (ad.lifecycle.AppLifecycleImpl), registered in com.talmetec.providers.ProviderRegistry. */
public interface AppLifecycle {

    void init(Context context);

    void ensureInstance();

    /**
     * Takes the base context from Application.attachBaseContext, which Android runs before
     * Application.onCreate.
     */
    void attachBaseContext(Application application, Context base);

    void onActivityCreated(Activity activity);

    void onApplicationCreate(Application application);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityDestroyed(Activity activity);
}
