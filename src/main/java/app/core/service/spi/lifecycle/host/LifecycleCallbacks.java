/*
 * Declares the host-lifecycle hooks the pay part receives: Activity create, result, resume and
 * pause, Application create and base-context attach, and new intents, plus warmUp and init.
 */
package app.core.service.spi.lifecycle.host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/** Lifecycle service of the pay part (app.dialog.LifecycleForwarder). */
public interface LifecycleCallbacks {

    void onActivityCreate(Activity activity);

    /**
     * Forwards the standard activity-result arguments together with the Activity they arrived on.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onApplicationCreate(Application application);

    void warmUp();

    void init(Context context);

    void onNewIntent(Intent intent);

    void onAttachBaseContext(Application application, Context base);
}
