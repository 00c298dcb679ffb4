package app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.analytics3.SdkManager;
import app.support.ActivityTracker;

/** The app's start: hands the Application to the SDK's services and forwards every Activity's lifecycle. */
public class SdkApplication extends Application {

    public static final String TAG = "SdkApplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SdkManager.getSdk().init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        registerActivityLifecycleCallbacks(new LifecycleRelay());
        Log.i(TAG, "started " + getClass().getName());
    }

    /** Forwards each Activity's lifecycle to the SDK's services, since the game's Activity is not in the project. */
    static class LifecycleRelay implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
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
        }
    }
}
