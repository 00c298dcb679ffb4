package app.analytics3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.support.ActivityTracker;

/** The SDK's runtime holder: the Application and the Activities the game shows. */
public class SdkManager {

    private static final SdkManager SDK = new SdkManager();

    private Application application;

    public static SdkManager getSdk() {
        return SDK;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getTopActivity() {
        return ActivityTracker.getInstance().getTopActivity();
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public Context getDisplayContext() {
        Activity activity = getTopActivity();
        return activity != null ? activity : application;
    }

    public boolean isInitialized() {
        return application != null;
    }

    public boolean isReady() {
        return isInitialized();
    }
}
