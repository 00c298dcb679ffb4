/*
 * Records, as weak references, the first Activity created and the Activity most recently created
 * or resumed, so they can be read later without keeping finished screens alive. Each slot is
 * cleared when its own Activity is destroyed.
 */
package app.support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import app.analytics3.SdkManager;

/** Keeps the launch Activity and the Activity on top, fed by the Application's lifecycle callbacks. */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public boolean debugMode;

    private WeakReference<Activity> topActivity;
    private WeakReference<Activity> launchActivity;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public static SdkManager getSdk() {
        return SdkManager.getSdk();
    }

    public Activity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    public Activity getLaunchActivity() {
        return launchActivity == null ? null : launchActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The launch slot is filled only when it is empty or its Activity was collected, so a
        // later Activity takes over once the first one is gone.
        if (getLaunchActivity() == null) {
            launchActivity = new WeakReference<>(activity);
        }
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Activities are compared by identity, so destroying any other Activity leaves the slot as
        // it was. After the top Activity is destroyed, getTopActivity returns null until the next
        // create or resume.
        if (getTopActivity() == activity) {
            topActivity = null;
        }
        if (getLaunchActivity() == activity) {
            launchActivity = null;
        }
    }
}
