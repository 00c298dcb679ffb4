/*
 * A process-wide singleton that passes application and activity lifecycle calls on to AdManager.
 * It remembers the most recently created or resumed Activity through a weak reference. obtain
 * creates the instance lazily, and init only makes sure AdManager.getAdManager() has run. Close
 * notifications for a request go to AdLoaderRegistry.shared().
 */
package ad.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.device.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Holds the ad part for the lifecycle service (AppLifecycleImpl) and hands the lifecycle on to AdManager. */
public class AdController {
    public static final String TAG = "AdController";
    public static AdController instance;
    public final List<AdSlot> holders = new ArrayList<>();
    /**
     * Weak so a finished Activity can still be garbage-collected; findCurrentActivity can
     * therefore return null even before onDestroy arrives.
     */
    public WeakReference<Activity> currentActivity;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized AdController obtain() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    public void init() {
        AdManager.getAdManager();
    }

    public void applicationAttachBaseContext(Application application, Context base) {
        AdManager.getAdManager().applicationAttachBaseContext(application, base);
    }

    public void applicationOnCreate(Application application) {
        AdManager.getAdManager().applicationOnCreate(application);
    }

    public void activityOnCreate(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        AdManager.getAdManager().activityOnCreate(activity);
    }

    public void activityOnResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        AdManager.getAdManager().activityOnResume(activity);
    }

    public void activityOnPause(Activity activity) {
        AdManager.getAdManager().activityOnPause(activity);
    }

    public void activityOnDestroy(Activity activity) {
        // Cleared only when the destroyed Activity is the current one, so destroying an older
        // background Activity keeps the reference to the newer one.
        if (findCurrentActivity() == activity) {
            currentActivity = null;
        }
        AdManager.getAdManager().activityOnDestroy(activity);
    }

    public Activity findCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    public void reportAd(Object info) {
        LogUtils.d(TAG, "ad released: " + info);
    }

    public void removeHolder(AdSlot slot) {
        // List.remove(Object) drops the first equal slot only; a slot that is not in the list is
        // ignored.
        holders.remove(slot);
    }

    /** Tells the listeners registered for the request's unit that it was closed. */
    public void notifyListenersClosed(AdRequest request) {
        AdLoaderRegistry.shared().closeAd(request);
    }
}
