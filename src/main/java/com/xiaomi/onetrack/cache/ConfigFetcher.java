/*
 * Fetches a remote configuration over HTTP, stores it in preferences, and exposes per-type integer
 * intervals parsed from the cached config. fetchIfNeeded gates requestConfig on network state and
 * a stored expiry time, while fetch calls it directly. requestConfig posts device and app
 * parameters to DeviceInfo's base URL and passes the body to handleResponse. A successful response
 * applies host settings, saves the config and signature, and pushes the expiry forward.
 * getIntervals reads the cache lazily into a static map shared by all callers.
 */
package com.xiaomi.onetrack.cache;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.PrefsUtil;
import app.launch.BackgroundExecutor;
import com.xiaomi.onetrack.util.oaid.OaidProvider;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.LogFilter;
import com.xiaomi.onetrack.util.DeviceInfo;
import com.xiaomi.onetrack.network.HttpClient;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.core.AppContext;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class ConfigFetcher {

    /**
     * Upper bound on how far in the future a stored expiry may plausibly lie; handleResponse never
     * sets it more than two days ahead.
     */
    private static final long EXPIRE_INTERVAL_MS = TimeUnit.DAYS.toMillis(2);

    private static final String LOG_PREFIX = StringDecoder.decode(new byte[]{}, 12);
    public static final String CONFIG_KEY = StringDecoder2.decode(new byte[]{}, 39);
    private static final String CACHE_KEY = StringDecoder2.decode(new byte[]{}, 5);
    private static final String REQUEST_KEY = StringDecoder2.decode(new byte[]{}, 61);
    private static final String SIGN_KEY = StringDecoder2.decode(new byte[]{}, 65);
    /**
     * Process-wide memo for getIntervals; once it holds any entry the cached JSON is not parsed
     * again, so configs saved later are not picked up here.
     */
    private static ConcurrentHashMap<Integer, Integer> intervalCache = new ConcurrentHashMap<>();

    /**
     * Runs ConfigFetchTask on BackgroundExecutor so the caller's thread does not wait for it.
     */
    public static void scheduleFetch() {
        BackgroundExecutor.execute(new ConfigFetchTask());
    }

    /**
     * requestConfig does blocking network I/O, so callers should be on a background thread.
     */
    public static void fetchIfNeeded() {
        if (shouldFetch()) {
            requestConfig();
        } else {
            Logger2.d(StringDecoder.decode(new byte[]{}, 15), StringDecoder.decode(new byte[]{}, 243));
        }
    }

    /**
     * Callers may receive the shared ConcurrentHashMap itself rather than a copy.
     */
    public static Map<Integer, Integer> getIntervals() {
        try {
            if (!intervalCache.isEmpty()) {
                return intervalCache;
            }
            String configCache = PrefsUtil.getConfigCache();
            if (!TextUtils.isEmpty(configCache)) {
                // Any exception while parsing is caught below; entries stored before the failure
                // stay in the map.
                JSONArray items = new JSONObject(configCache).optJSONArray(StringDecoder2.decode(new byte[]{}, 14));
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    int type = item.optInt(StringDecoder2.decode(new byte[]{}, 46));
                    int interval = item.optInt(StringDecoder2.decode(new byte[]{}, 165));
                    // Entries with a missing or non-positive type or interval are dropped, since
                    // optInt yields 0 for absent keys.
                    if (type > 0 && interval > 0) {
                        intervalCache.put(Integer.valueOf(type), Integer.valueOf(interval));
                    }
                }
            }
        } catch (Exception e) {
            Logger2.d(StringDecoder2.decode(new byte[]{}, 159), StringDecoder2.decode(new byte[]{}, 71) + e.toString());
        }
        // With no usable entries a fresh default map is built on each call and nothing is
        // memoised.
        return intervalCache.isEmpty() ? defaultIntervals() : intervalCache;
    }

    /**
     * Skips shouldFetch, so it requests even when offline or when the cached config has not
     * expired.
     */
    public static void fetch() {
        requestConfig();
    }

    /**
     * Returns true when there is no cached config, when the expiry has passed, or when the expiry
     * lies more than two days ahead. For example, expiry at now + 3 days gives 3 > 2 and fetches,
     * while now + 1.5 days does not.
     */
    private static boolean shouldFetch() {

        if (!NetworkUtils.isNetworkConnected()) {
            Logger2.w(StringDecoder.decode(new byte[]{}, 138),
                    StringDecoder2.decode(new byte[]{}, 186));
            return false;
        }
        if (TextUtils.isEmpty(PrefsUtil.getConfigCache())) {
            return true;
        }
        long expireTime = PrefsUtil.getExpireTime();
        if (expireTime < System.currentTimeMillis()) {
            return true;
        }
        return (expireTime - System.currentTimeMillis()) > EXPIRE_INTERVAL_MS;
    }

    /**
     * Exits early without a request when LogFilter.isFiltered returns true for the checked key.
     */
    private static void requestConfig() {
        if (LogFilter.isFiltered(StringDecoder.decode(new byte[]{}, 227))) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        try {
            Context context = AppContext.getContext();

            params.put(StringDecoder.decode(new byte[]{}, 167),
                    OaidProvider.getInstance().getOaid(context));
            params.put(StringDecoder2.decode(new byte[]{}, 136), LogFilter.getModel());
            params.put(StringDecoder2.decode(new byte[]{}, 36), LogFilter.getRegion());
            params.put(StringDecoder.decode(new byte[]{}, 10),
                    (LogFilter.isXiaomiDevice() ? StringDecoder2.decode(new byte[]{}, 38) : StringDecoder.decode(new byte[]{}, 130)));
            params.put(StringDecoder2.decode(new byte[]{}, 193), StringDecoder.decode(new byte[]{}, 188));
            params.put(StringDecoder.decode(new byte[]{}, 36), AppContext.getChannel());
            params.put(StringDecoder.decode(new byte[]{}, 187), LogFilter.getOsVersion());
            params.put(StringDecoder2.decode(new byte[]{}, 247), DeviceUtil.getDeviceId());
            params.put(StringDecoder.decode(new byte[]{}, 158), LogFilter.getCountry());
            params.put(StringDecoder.decode(new byte[]{}, 42), StringDecoder2.decode(new byte[]{}, 247));
            String url = DeviceInfo.getInstance().getBaseUrl();
            // Only IOException is caught here, so other exceptions from parameter gathering or the
            // post reach the caller.
            String response = HttpClient.post(url, params, true);
            Logger2.d(StringDecoder2.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 12) + url + StringDecoder2.decode(new byte[]{}, 251) + response);
            handleResponse(response);
        } catch (IOException e) {
            Logger2.d(StringDecoder.decode(new byte[]{}, 180), StringDecoder.decode(new byte[]{}, 116) + e.toString());
        }
    }

    /**
     * Fallback map keyed by type: 1 maps to 1000, 2 to 15000 and 3 to 900000.
     */
    private static HashMap<Integer, Integer> defaultIntervals() {
        HashMap<Integer, Integer> intervals = new HashMap<>();
        intervals.put(1, 1000);
        intervals.put(2, 15000);
        intervals.put(3, 900000);
        return intervals;
    }

    /**
     * An empty body leaves the stored config and expiry untouched.
     */
    private static void handleResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject jsonResponse = new JSONObject(response);
            // A missing status field counts as 0, the success value. A non-zero status skips the
            // expiry update, so the next shouldFetch still sees an expired time.
            if (jsonResponse.optInt(StringDecoder2.decode(new byte[]{}, 151)) == 0) {
                String signature = jsonResponse.optString(StringDecoder2.decode(new byte[]{}, 201));
                JSONObject config = jsonResponse.optJSONObject(StringDecoder.decode(new byte[]{}, 89));
                if (config != null) {
                    JSONObject hostConfig = config.optJSONObject(StringDecoder2.decode(new byte[]{}, 12));
                    if (hostConfig != null) {
                        DeviceInfo.getInstance().applyConfig(hostConfig);
                    }
                    // Config and signature are saved only when the config object is present. The
                    // expiry below is still moved on a zero status even without it.
                    PrefsUtil.saveConfigJson(config.toString());
                    PrefsUtil.saveSignature(signature);
                }
                // Next refresh between one and two days from now
                PrefsUtil.setExpireTime(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1) + new Random().nextInt(86400000));
            }
        } catch (JSONException e) {
            Logger2.d(StringDecoder.decode(new byte[]{}, 197), StringDecoder.decode(new byte[]{}, 248) + e.toString());
        }
    }
}
