/*
 * Tracks named events. createInstance sets up the engine's shared context, the event cache, a
 * config fetch and the receivers, and hands events kept in the offline file journal to the new
 * instance for replay. Each track call builds the event data on a background executor, saves it to
 * the journal when that is enabled, and adds it to the cache with the instance's session id and a
 * fresh event id. The network, consent and disable switches are static volatile fields, and the
 * debug and test switches are logger flags; all of them are shared by every instance.
 */
package com.xiaomi.onetrack;

import android.content.Context;

import com.xiaomi.onetrack.api.Callback;
import com.xiaomi.onetrack.cache.ConfigFetcher;
import com.xiaomi.onetrack.cache2.EventCache;
import com.xiaomi.onetrack.cache2.EventFileStore;
import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.core.EventData;
import com.xiaomi.onetrack.core.ReceiverManager;
import com.xiaomi.onetrack.event.EventBatch;
import com.xiaomi.onetrack.event2.PendingEvent;
import com.xiaomi.onetrack.util.CustomParams;
import com.xiaomi.onetrack.util.Logger2;

import app.launch.BackgroundExecutor;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** The event engine's front: made once at the start, then each tracked event is built and stored off the main thread. */
public class OneTrack {
    private static final String TAG = "OneTrack";
    /**
     * Static and volatile so any thread can set these and all instances see the value;
     * setAccessNetworkEnable ignores its Context.
     */
    private static volatile boolean accessNetworkEnable;
    private static volatile boolean privacyPolicyAccepted;
    /**
     * When true, track returns at once and the event is lost; replayed journal events do not check
     * it.
     */
    private static volatile boolean disable;

    private final Configuration configuration;
    /**
     * One session id per instance, shared by every event tracked or replayed through it.
     */
    private final String sessionId = UUID.randomUUID().toString();

    public enum Mode {
        APP, SDK;

        public String getType() {
            // Locale.ROOT keeps the lower-casing the same in every locale (Turkish among them),
            // giving "app" and "sdk".
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum NetType {
        NOT_CONNECTED, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, ETHERNET, UNKNOWN
    }

    public interface IEventHook {
        boolean isRecommendEvent(String eventName);
    }

    private OneTrack(Configuration configuration) {
        this.configuration = configuration;
    }

    /** Fills the engine's context and starts its store, its config fetch, its receivers and the journal's replay. */
    public static OneTrack createInstance(Context context, Configuration configuration) {
        // AppContext is filled first; EventCache and ReceiverManager below get the context it then
        // returns.
        AppContext.init(context, configuration);
        final OneTrack oneTrack = new OneTrack(configuration);
        Context appContext = AppContext.getContext();
        EventCache.init(appContext);
        ConfigFetcher.scheduleFetch();
        ReceiverManager.init(appContext);
        // Journal events go through the new instance, so they take its session id and the time
        // they are replayed.
        EventFileStore.dispatchPending(new Callback() {
            @Override
            public void onEvent(String eventName, String params) {
                oneTrack.replay(eventName, params);
            }
        });
        return oneTrack;
    }

    public static void setAccessNetworkEnable(Context context, boolean enable) {
        accessNetworkEnable = enable;
    }

    public static boolean isAccessNetworkEnable() {
        return accessNetworkEnable;
    }

    public static boolean isCustomPrivacyPolicyAccepted() {
        return privacyPolicyAccepted;
    }

    /**
     * An instance method, but it writes the static flag, so it changes consent for every instance.
     */
    public void setCustomPrivacyPolicyAccepted(boolean accepted) {
        privacyPolicyAccepted = accepted;
    }

    public static void setDebugMode(boolean debug) {
        Logger2.DEBUG = debug;
        Logger2.debugEnabled = debug;
    }

    public static void setTestMode(boolean test) {
        Logger2.debugMode = test;
    }

    public static void setDisable(boolean disabled) {
        disable = disabled;
    }

    public void track(final String eventName, final Map<String, Object> params) {
        if (disable) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Built on the executor thread, not the caller's.
                    String data = EventData.buildParams(eventName, configuration, null, new CustomParams(params), false, false).toString();
                    // With the journal on, the event is also saved to file; dispatchPending in
                    // createInstance later feeds saved events to replay.
                    if (EventFileStore.isEnabled()) {
                        EventFileStore.saveAsync(eventName, data);
                    }
                    // A new random event id on each call, with the instance's session id.
                    add(new EventBatch(eventName, sessionId, UUID.randomUUID().toString(), data));
                } catch (Exception e) {
                    // An exception while building or storing is logged and the event dropped; it
                    // never reaches the caller.
                    Logger2.error(TAG, "track " + eventName, e);
                }
            }
        });
    }

    /** An event of the offline journal (its name and built data), stored again. */
    private void replay(String eventName, String data) {
        // PendingEvent takes the event id before the session id, the reverse of EventBatch's
        // order.
        add(new PendingEvent(eventName, UUID.randomUUID().toString(), sessionId, data));
    }

    private void add(EventData event) {
        // Stamped as the event enters the cache rather than when track was called, so a replayed
        // event gets the replay time.
        event.setTime(System.currentTimeMillis());
        EventCache.getInstance().add(event);
    }
}
