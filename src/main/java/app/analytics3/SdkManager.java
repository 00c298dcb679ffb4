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

    /** The user's ad config (app.config3.ConfigManager from assets or filesDir), null when there is none. */
    public app.config3.ConfigManager getUserProfile() {
        return application != null ? app.config3.ConfigManager.loadConfig(application) : null;
    }

    private final java.util.List<StatusCallback> statusCallbacks = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Told the game's status when the host reports it. */
    public interface StatusCallback {
        void onStatus(int status);
    }

    public void addStatusCallback(StatusCallback callback) {
        statusCallbacks.add(callback);
    }

    /** The host game reports its status: each registered callback is told it. */
    public void reportStatus(int status) {
        for (StatusCallback callback : statusCallbacks) {
            callback.onStatus(status);
        }
    }

    /** Logs the session the exit dialog's extra button asks for. */
    public void reportSession() {
        android.util.Log.i("SdkManager", "session " + (application == null ? "" : application.getPackageName()));
    }

    /** The update notice dialog was confirmed: the game's screen takes clicks again. */
    public void checkChannel() {
        app.config3.NoticeConfig.getInstance().setClickable(true);
    }

    /** The sign-up page's first terms link: opens the user agreement page (as the agreement screen's first link). */
    public void reportSessionEnd() {
        analytics.upload.UpdateConfig.getShared().openStatsPage(getTopActivity(), 0);
    }

    /** The sign-up page's second terms link: opens the privacy policy page. */
    public void reportPageView() {
        analytics.upload.UpdateConfig.getShared().openNoticePage(getTopActivity(), 0);
    }
}
