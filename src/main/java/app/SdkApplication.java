/*
 * Application entry point that hands the Application to the SDK's services and relays each
 * Activity lifecycle event to them. attachBaseContext and onCreate call SdkManager, the stats
 * services from ProcessorRegistry, AnalyticsHub, PluginManager, PAY and the ad services from
 * ProviderRegistry, in that order, with ad services always last. onCreate adds KvStore, OneTrack,
 * ActivityTracker and the LifecycleRelay before them. LifecycleRelay repeats that order for each
 * Activity event, though not every event reaches every service. The service lists are rebuilt from
 * the registries on every call.
 */
package app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.dd.social.AgentManager;
import com.fm.analytics.AnalyticsHub;
import com.talmetec.providers.ProviderRegistry;
import com.talmetec.registry.ProcessorRegistry;
import com.xiaomi.ad.common.onetrack.OneTrackManager;

import java.util.ArrayList;
import java.util.List;

import app.analytics3.EventReporter;
import app.analytics3.SdkManager;
import app.device.KvStore;
import app.launch.AppContextHolder;
import app.core.pay.dialog.AppState;
import app.core.service.spi.lifecycle.host.LifecycleCallbacks;
import app.dialog.LifecycleForwarder;
import app.plugin.PluginManager;
import app.startup.InitTaskManager;
import app.support.ActivityTracker;
import sdk.core.app.base.service.lifecycle.AppLifecycle;
import sdk.core.common.base.service.lifecycle.StatsLifecycle;

/** The app's start: hands the Application to the SDK's services and forwards every Activity's lifecycle. */
public class SdkApplication extends Application implements androidx.work.Configuration.Provider {

    public static final String TAG = "SdkApplication";

    /** The pay part's lifecycle service (LifecycleForwarder -> AppState -> app.dialog.SdkManager). */
    static final LifecycleCallbacks PAY = new LifecycleForwarder();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // SdkManager is initialised before any service is called, so services already have it
        // during attachBaseContext.
        SdkManager.getSdk().init(this);
        for (StatsLifecycle stats : statsServices()) {
            stats.applicationAttachBaseContext(this, base);
        }
        AnalyticsHub.getInstance().applicationAttachBaseContext(this, base);
        PluginManager.getInstance().applicationAttachBaseContext(this);
        PAY.onAttachBaseContext(this, base);
        for (AppLifecycle ad : adServices()) {
            ad.attachBaseContext(this, base);
        }
    }

    /** The ad services com.talmetec.providers.ProviderRegistry names (AppLifecycleImpl -> AdController -> AdManager). */
    static List<AppLifecycle> adServices() {
        // A new registry is created on each call, so each lifecycle event rebuilds the list.
        List<AppLifecycle> services = new ArrayList<>();
        SparseArray<Object> set = new ProviderRegistry().getServices().get(AppLifecycle.class);
        // A missing entry gives an empty list; SparseArray keeps keys sorted, so services are
        // called in ascending key order.
        for (int i = 0; set != null && i < set.size(); i++) {
            services.add((AppLifecycle) set.valueAt(i));
        }
        return services;
    }

    /** The stats services com.talmetec.registry.ProcessorRegistry names (StatsServiceImpl -> StatsManager). */
    static List<StatsLifecycle> statsServices() {
        List<StatsLifecycle> services = new ArrayList<>();
        SparseArray<Object> set = new ProcessorRegistry().getComponents().get(StatsLifecycle.class);
        for (int i = 0; set != null && i < set.size(); i++) {
            services.add((StatsLifecycle) set.valueAt(i));
        }
        return services;
    }

    /** WorkManager's start (app.download's tasks): work-runtime's own initializer is not merged into the
     *  manifest, so WorkManager initializes itself from this configuration on first use. */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        // Default configuration; WorkManager builds itself from it on first use.
        return new androidx.work.Configuration.Builder().build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // KvStore and the application context are set first so later initialisers can use them.
        KvStore.init(this);
        AppContextHolder.appContext = this;
        OneTrackManager.getInstance().initialize(this);
        // ActivityTracker is registered before LifecycleRelay, so Android calls it first for each
        // Activity event.
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        registerActivityLifecycleCallbacks(new LifecycleRelay());
        for (StatsLifecycle stats : statsServices()) {
            // Each stats service gets applicationOnCreate and then init before the next one
            // starts.
            stats.applicationOnCreate(this);
            stats.init(this);
        }
        AnalyticsHub.getInstance().applicationOnCreate(this);
        AnalyticsHub.getInstance().init(this);
        PluginManager.getInstance().applicationOnCreate(this);
        PluginManager.getInstance().init();
        PAY.onApplicationCreate(this);
        for (AppLifecycle ad : adServices()) {
            // Each ad service gets onApplicationCreate and then init, after every stats and
            // analytics service.
            ad.onApplicationCreate(this);
            ad.init(this);
        }
        EventReporter.reportLevel(1);
        // Init tasks start only after every service above has been created.
        InitTaskManager.initAll(this);
        Log.i(TAG, "started " + getClass().getName());
    }

    /** Forwards each Activity's lifecycle to the SDK's services, since the game's Activity is not in the project. */
    static class LifecycleRelay implements ActivityLifecycleCallbacks {

        /**
         * Activity creation goes to stats, AnalyticsHub, PluginManager, AgentManager, PAY and then
         * the ad services.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            for (StatsLifecycle stats : statsServices()) {
                stats.activityOnCreate(activity);
            }
            AnalyticsHub.getInstance().activityOnCreate(activity);
            PluginManager.getInstance().activityOnCreate(activity);
            AgentManager.getInstance().activityOnCreate(activity);
            PAY.onActivityCreate(activity);
            for (AppLifecycle ad : adServices()) {
                ad.onActivityCreated(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Start events reach AgentManager, AppState and the ad services only, not the stats
            // services.
            AgentManager.getInstance().activityonStart(activity);
            AppState.getInstance().activityOnStart(activity);
            for (AppLifecycle ad : adServices()) {
                ad.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            for (StatsLifecycle stats : statsServices()) {
                stats.activityOnResume(activity);
            }
            AnalyticsHub.getInstance().activityOnResume(activity);
            PluginManager.getInstance().activityOnResume(activity);
            AgentManager.getInstance().activityOnResume(activity);
            PAY.onActivityResume(activity);
            for (AppLifecycle ad : adServices()) {
                ad.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (StatsLifecycle stats : statsServices()) {
                stats.activityOnPause(activity);
            }
            AnalyticsHub.getInstance().activityOnPause(activity);
            PluginManager.getInstance().activityOnPause(activity);
            AgentManager.getInstance().activityOnPause(activity);
            PAY.onActivityPause(activity);
            for (AppLifecycle ad : adServices()) {
                ad.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Stop events reach AgentManager and AppState only; the ad services get no stop call.
            AgentManager.getInstance().activityOnStop(activity);
            AppState.getInstance().activityOnStop(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            AgentManager.getInstance().activityOnSaveInstanceState(activity, outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Destroy skips PluginManager and PAY but calls AppState directly, with the ad
            // services last.
            for (StatsLifecycle stats : statsServices()) {
                stats.activityOnDestroy(activity);
            }
            AnalyticsHub.getInstance().activityOnDestroy(activity);
            AgentManager.getInstance().activityOnDestroy(activity);
            AppState.getInstance().activityOnDestroy(activity);
            for (AppLifecycle ad : adServices()) {
                ad.onActivityDestroyed(activity);
            }
        }
    }
}
