/*
 * Forwards each host lifecycle callback unchanged to the shared AppState singleton, so this class
 * keeps no state of its own and the singleton holds all of it. Every method looks up the instance
 * through getInstance on each call instead of caching it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.core.pay.dialog.AppState;
import app.core.service.spi.lifecycle.host.LifecycleCallbacks;

import com.razerdp.annotations.modules.ServiceImpl;

@ServiceImpl
public class LifecycleForwarder implements LifecycleCallbacks {

    @Override
    public void onActivityCreate(Activity activity) {
        AppState.getInstance().activityOnCreate(activity);
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AppState.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }


    @Override
    public void onActivityResume(Activity activity) {
        AppState.getInstance().activityOnResume(activity);
    }


    @Override
    public void onActivityPause(Activity activity) {
        AppState.getInstance().activityOnPause(activity);
    }


    @Override
    public void onApplicationCreate(Application application) {
        AppState.getInstance().applicationOnCreate(application);
    }


    @Override
    public void warmUp() {
        // Only forces creation of the singleton
        AppState.getInstance();
    }


    /**
     * init hands the context to the singleton, while warmUp only creates it, so calling warmUp
     * does not stand in for calling init.
     */
    @Override
    public void init(Context context) {
        AppState.getInstance().init(context);
    }


    @Override
    public void onNewIntent(Intent intent) {
        AppState.getInstance().activityOnNewIntent(intent);
    }


    /**
     * Passes both the application and its base context through unchanged for the attach step.
     */
    @Override
    public void onAttachBaseContext(Application application, Context base) {
        AppState.getInstance().applicationAttachBaseContext(application, base);
    }
}
