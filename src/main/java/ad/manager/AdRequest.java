/*
 * Holds one ad request as a string map of parameters plus its lifecycle state, flags and error.
 * Every typed getter reads that map through getParam or getIntParam, so a missing key gives "" or
 * -1 rather than null. Each event has one core method (load, onLoaded, onShown, onBound, onClick,
 * onClosed, reportError, dispose), and every other event name delegates to it. Errors and loaded
 * content are passed to an optional Listener, and disposal runs an optional DestroyListener once.
 * sendEvent fires tracking URLs on ExecutorManager's executor.
 */
package ad.manager;

import android.text.TextUtils;

import app.ad.view.AdBase;
import app.ad.view.AdContent;
import app.device.LogUtils;
import app.device.PrefsUtils;
import app.executor.ExecutorManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * One ad request of the game: its parameters (the game's JSON, one value per key named like
 * the getter, e.g. "requestId", "type", "adapterName") and its state. The many names the
 * callers use for one event are one method each, the other names hand on to it.
 */
public class AdRequest {
    public static final String TAG = "AdRequest";
    /**
     * state starts at STATE_IDLE; load sets LOADING, onShown SHOWN, onClosed CLOSED, finish
     * EXPIRED, and reportError or markFailed FAILED.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_BOUND = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_SHOWN = 3;
    public static final int STATE_CLOSED = 4;
    public static final int STATE_EXPIRED = 5;
    public static final int STATE_FAILED = 6;

    public enum EventType { OPEN, SHOW, SHOWN, CLICK, CLOSE, ERROR }

    public interface Listener {
        void onLoaded(AdBase ad);

        void onError(String source, String message);
    }

    public interface DestroyListener {
        void onDestroy();
    }

    public HashMap<String, String> params = new HashMap<>();
    public int state = STATE_IDLE;
    /**
     * These flags are independent of state: once set they are never cleared here, so loaded stays
     * true after a later error and shown stays true after onClosed.
     */
    public boolean loaded, shown, bound, rewarded, finished, disposed;
    public int clicks;
    /**
     * Empty until reportError fills them.
     */
    public String errorCode = "", errorMessage = "";
    public AdContent content;
    public Listener listener;
    public DestroyListener destroyListener;

    public AdRequest() {
    }

    public AdRequest(HashMap<String, String> params) {
        // Entries are copied into this request's own map, so later puts on the caller's map do not
        // reach it.
        if (params != null) this.params.putAll(params);
    }

    /** Takes the game's JSON; refused when it is no JSON object or has no numeric requestId. */
    public boolean parse(String config) {
        // A null or empty string is refused before any parsing.
        if (TextUtils.isEmpty(config)) return false;
        HashMap<String, String> map = PrefsUtils.parseMap(config);
        try {
            // Only a value Integer.parseInt accepts passes: "12" or "-3" are kept, while "abc",
            // "1.5" or a missing key throw and are refused.
            Integer.parseInt(map.get("requestId"));
        } catch (Exception e) {
            LogUtils.w(TAG, "refused: " + config);
            return false;
        }
        // The whole map is replaced, not merged, so values put before parse are lost.
        params = map;
        return true;
    }

    // ---- parameters ----
    public String getParam(String key) {
        String v = params.get(key);
        // Never returns null: an absent key reads as "".
        return v == null ? "" : v;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public int getIntParam(String key) {
        try {
            // A missing or non-numeric value returns -1, which cannot be told apart from a stored
            // "-1".
            return Integer.parseInt(params.get(key));
        } catch (Exception e) {
            return -1;
        }
    }

    public String getValue(String key) { return getParam(key); }

    public String getExtra(String key) { return getParam(key); }

    public String getSetting(String key) { return getParam(key); }

    public String getConfigValue(String key) { return getParam(key); }

    public String getEventUrl(String key) { return getParam(key); }

    public int getConfigInt(String key) { return getIntParam(key); }

    public void putValue(String key, String value) { putParam(key, value); }

    public void putExtra(String key, String value) { putParam(key, value); }

    public void setParam(String key, String value) { putParam(key, value); }

    public HashMap<String, String> getParams() { return params; }

    public void updateParams(HashMap<String, String> values) {
        if (values != null) params.putAll(values);
    }

    public void updateFrom(AdRequest other) {
        // Copies the other request's parameters over this one's, so the other wins on shared keys;
        // null and self are skipped.
        if (other != null && other != this) updateParams(other.params);
    }

    public void attachRequest(AdRequest other) { updateFrom(other); }

    /** The one id of the request (-1 when the game gave none). */
    public int getRequestId() { return getIntParam("requestId"); }

    public int getId() { return getRequestId(); }

    public int getAdId() { return getRequestId(); }

    public int getKey() { return getRequestId(); }

    public int getAdKey() { return getRequestId(); }

    public int getReportId() { return getRequestId(); }

    /**
     * Returns the request id, not the state; use getState for state.
     */
    public int getStatus() { return getRequestId(); }

    public String getReportInfo() { return String.valueOf(getRequestId()); }

    public String getType() { return getParam("type"); }

    public String getAdType() { return getParam("adType"); }

    public String getAdMode() { return getParam("adMode"); }

    public String getAdName() { return getParam("adName"); }

    public String getAdapterName() { return getParam("adapterName"); }

    public String getAdSource() { return getParam("adSource"); }

    public String getAdTypeName() { return getParam("adTypeName"); }

    public String getOpenType() { return getParam("openType"); }

    public int getAid() { return getIntParam("aid"); }

    public String getMatchKey() { return getParam("matchKey"); }

    public int getLayoutType() { return getIntParam("layoutType"); }

    public String getAdStyle() { return getParam("adStyle"); }

    public String getShowType() { return getParam("showType"); }

    public String getDeviceType() { return getParam("deviceType"); }

    public String getRegion() { return getParam("region"); }

    public String getStyleKey() { return getParam("styleKey"); }

    public String getSourceName() { return getParam("sourceName"); }

    public String getReferer() { return getParam("referer"); }

    public String getExtraInfo() { return getParam("extraInfo"); }

    /**
     * Only exactly "1" or "true" count; "TRUE", "yes" or an absent key give false.
     */
    public boolean isPrimary() { return "1".equals(getParam("primary")) || "true".equals(getParam("primary")); }

    public String getUnitId() { return getParam("unitId"); }

    public void setUnitId(String unitId) { putParam("unitId", unitId); }

    public String getSlotId() { return getParam("slotId"); }

    public String getSlot() { return getSlotId(); }

    public void setSlotId(String slotId) { putParam("slotId", slotId); }

    public String getPlacementId() { return getParam("placementId"); }

    public String getPosId() { return getPlacementId(); }

    public String getAppId() { return getParam("appId"); }

    public String getLayoutName() { return getParam("layoutName"); }

    public String getEventName() { return getParam("eventName"); }

    public int getPrice() { return getIntParam("price"); }

    public int getBidPrice() { return getPrice(); }

    public int getPosition() { return getIntParam("position"); }

    public void setPosition(int position) { putParam("position", String.valueOf(position)); }

    // ---- state ----
    public int getState() { return state; }

    public void setState(int state) { this.state = state; }

    public boolean isShown() { return shown; }

    public boolean isLoaded() { return loaded; }

    public void setListener(Listener listener) { this.listener = listener; }

    public void setDestroyListener(DestroyListener destroyListener) { this.destroyListener = destroyListener; }

    /** A load or a show was asked for: the request waits for the ad. */
    public void load() {
        state = STATE_LOADING;
    }

    public void prepare() { load(); }

    public void onPrepare() { load(); }

    public void onStart() { load(); }

    /**
     * Sets the flag without touching state, so a loaded request can still read STATE_LOADING.
     */
    public void onLoaded() {
        loaded = true;
        LogUtils.d(TAG, "loaded " + getRequestId());
    }

    public void setLoaded() { onLoaded(); }

    public void notifyLoaded() { onLoaded(); }

    public void reportLoaded() { onLoaded(); }

    public void reportReady() { onLoaded(); }

    /** The ad front gave its content: kept, and handed to the listener. */
    public void attachContent(AdContent content) {
        // Content is stored and loaded is set before the listener runs, so the listener already
        // sees both.
        this.content = content;
        onLoaded();
        if (listener != null) listener.onLoaded(content);
    }

    public void onShown() {
        // Sets both the flag and the state.
        shown = true;
        state = STATE_SHOWN;
        LogUtils.d(TAG, "shown " + getRequestId());
    }

    public void notifyShown() { onShown(); }

    public void reportShown() { onShown(); }

    public void refresh() { onShown(); }

    public void restoreState() { onShown(); }

    public void afterShow() { onShown(); }

    public void onBound() {
        // Only the flag changes; state stays whatever it was.
        bound = true;
    }

    public void onViewsBound() { onBound(); }

    public void sync() { onBound(); }

    public void onClick() {
        // Every call counts, including repeated clicks on the same ad.
        clicks++;
        LogUtils.d(TAG, "click " + getRequestId());
    }

    public void onClicked() { onClick(); }

    public void notifyClicked() { onClick(); }

    public void recordClick() { onClick(); }

    public void reportClick() { onClick(); }

    public void onClosed() {
        // Sets only the state; shown and loaded keep their values.
        state = STATE_CLOSED;
        LogUtils.d(TAG, "closed " + getRequestId());
    }

    public void notifyClosed() { onClosed(); }

    public void onDismissed() { onClosed(); }

    public void dismiss() { onClosed(); }

    public void hide() { onClosed(); }

    public void markClosed() { onClosed(); }

    /** The video was watched to its end. */
    public void onAdFinished() { finished = true; }

    public void notifyRewarded() {
        rewarded = true;
        LogUtils.d(TAG, "rewarded " + getRequestId());
    }

    /** Done with: removable by AdManager.removeExpiredAds. */
    public void finish() { state = STATE_EXPIRED; }

    public void reportError(String source, String message, String code, String detail) {
        // State, code and message are all set before the listener runs, so the listener can read
        // them.
        state = STATE_FAILED;
        errorCode = code == null ? "" : code;
        // For message "no fill" and detail "": "no fill"; with detail "5 bad" it becomes "no fill
        // 5 bad". A null message becomes the text "null" by string concatenation.
        errorMessage = message + (TextUtils.isEmpty(detail) ? "" : " " + detail);
        LogUtils.w(TAG, "error " + getRequestId() + " " + source + " " + errorCode + " " + errorMessage);
        if (listener != null) listener.onError(source, errorMessage);
    }

    public void reportError(String source, String message) { reportError(source, message, "", ""); }

    public void notifyError(String source, String message, String code, String detail) { reportError(source, message, code, detail); }

    public void notifyError(String source, String message) { reportError(source, message, "", ""); }

    public void setError(String source, String message) { reportError(source, message, "", ""); }

    public void setErrorMessage(String source, String message) { reportError(source, message, "", ""); }

    public void reportFailure(String source, String message, String code, String detail) { reportError(source, message, code, detail); }

    public void reportEvent(String source, String message, String code, String detail) { reportError(source, message, code, detail); }

    public void reportLoadError(String source, String message, String code, String detail) { reportError(source, message, code, detail); }

    public void notifyLoadError(String source, String message, String code, String detail) { reportError(source, message, code, detail); }

    public void trackAd(String source, String message, String code, String detail) { reportError(source, message, code, detail); }

    public void trackEvent(String source, String message, String code, String detail) { reportError(source, message, code, detail); }

    /**
     * Fails the request without setting error fields and without calling the listener.
     */
    public void markFailed() { state = STATE_FAILED; }

    public void report(String event, String detail) {
        LogUtils.d(TAG, "report " + getRequestId() + " " + event + " " + detail);
    }

    public void logWarning(String event, String detail) {
        LogUtils.w(TAG, event + " " + detail);
    }

    /** Lets go of what the ad holds; the destroy listener runs once. */
    public void dispose() {
        // A second call returns here, so the destroy listener cannot run twice.
        if (disposed) return;
        disposed = true;
        if (destroyListener != null) destroyListener.onDestroy();
        // The listener reference is dropped after it runs, and content is released, so neither is
        // kept alive by this request.
        destroyListener = null;
        content = null;
    }

    public void release() { dispose(); }

    public void destroy() { dispose(); }

    public void onRelease() { dispose(); }

    public static void logEvent(String slot, EventType type, String detail) {
        LogUtils.d(TAG, "event " + type + " " + slot + " " + detail);
    }

    /** Sends an event-tracking URL (GET) off the main thread. */
    public static void sendEvent(final String url, final EventType type, final String extra) {
        // The event is logged even when the URL is empty; only the network call is skipped.
        logEvent(url, type, extra);
        if (TextUtils.isEmpty(url)) return;
        ExecutorManager.getInstance().execute(new Runnable() {
            public void run() {
                try {
                    // HttpURLConnection defaults to GET, and the request is only sent by
                    // getResponseCode; a malformed URL or network failure ends in the catch and is
                    // logged.
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        // Ten-second connect and read limits keep a stalled server from holding an
                        // executor thread for long.
                        c.setConnectTimeout(10000);
                        c.setReadTimeout(10000);
                        LogUtils.d(TAG, type + " " + c.getResponseCode());
                    } finally {
                        // Disconnects in finally so the connection is closed even when
                        // getResponseCode throws.
                        c.disconnect();
                    }
                } catch (Exception e) {
                    LogUtils.w(TAG, "event url failed: " + e);
                }
            }
        });
    }

    public static void openUrl(String url, EventType type, String extra) { sendEvent(url, type, extra); }

    @Override
    public String toString() {
        // Prints the whole parameter map, e.g. AdRequest{requestId=3, type=feed}.
        return "AdRequest" + params;
    }
}
