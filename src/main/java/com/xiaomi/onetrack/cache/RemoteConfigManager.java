/*
 * Fetches remote configuration for named keys from a server and caches the results with a
 * randomized expiry. requestConfig checks connectivity and the cached record's expiry. sendRequest
 * then posts the keys with their current values plus device and app fields. parseResponse hands
 * the returned items to handleConfigItems, which picks a save path for each item and stores
 * placeholder records for keys the server did not return. A static AtomicBoolean lets only one
 * request run at a time, and a static per-key map throttles refreshes for thirty minutes after a
 * successful response; ConfigHandler, bound to the main looper, moves keys received by message
 * onto the background executor.
 */
package com.xiaomi.onetrack.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.network.HttpClient;
import app.launch.BackgroundExecutor;
import com.xiaomi.onetrack.util.LogFilter;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.oaid.OaidProvider;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the flag, throttle map, pending map and handler are shared by every
 * caller in the process.
 */
public class RemoteConfigManager {

    private static final String PARAM_KEY_0 = StringDecoder2.decode(new byte[]{}, 224);
    public static final String PARAM_KEY_1 = StringDecoder.decode(new byte[]{}, 196);
    private static final String PARAM_KEY_10 = StringDecoder.decode(new byte[]{}, 4);
    public static final String PARAM_KEY_11 = StringDecoder2.decode(new byte[]{}, 217);
    public static final String PARAM_KEY_2 = StringDecoder.decode(new byte[]{}, 156);
    public static final String PARAM_KEY_3 = StringDecoder.decode(new byte[]{}, 69);
    public static final String PARAM_KEY_4 = StringDecoder2.decode(new byte[]{}, 224);
    public static final String PARAM_KEY_5 = StringDecoder2.decode(new byte[]{}, 230);
    public static final String PARAM_KEY_6 = StringDecoder.decode(new byte[]{}, 168);
    public static final String PARAM_KEY_7 = StringDecoder2.decode(new byte[]{}, 141);
    private static final String PARAM_KEY_8 = StringDecoder2.decode(new byte[]{}, 14);
    private static final String PARAM_KEY_9 = StringDecoder.decode(new byte[]{}, 72);
    private static final int DEFAULT_STATE = 0;
    private static final int MAX_PERCENT = 100;
    private static final String PARAM_KEY_12 = StringDecoder.decode(new byte[]{}, 239);
    private static final String PARAM_KEY_13 = StringDecoder2.decode(new byte[]{}, 251);
    private static final String PARAM_KEY_14 = StringDecoder.decode(new byte[]{}, 221);
    private static final String PARAM_KEY_15 = StringDecoder2.decode(new byte[]{}, 61);
    /**
     * 30 × 60 × 1000 ms: how long a key stays throttled after a successful response, and also the
     * farthest ahead a stored throttle time may lie before isThrottleOver treats it as over.
     */
    private static final long THIRTY_MINUTES_MS = 1800000L;
    private static final int STATE_NONE = 0;
    /**
     * STATE_NONE (0) and STATE_ONE (1) double as loop start and loop step throughout, and together
     * with STATE_TWO (2) they are the mode values handleConfigItem accepts.
     */
    private static final int STATE_ONE = STATE_NONE + 1;
    private static final int STATE_TWO = STATE_ONE + 1;
    /**
     * 2 × 86,400,000 ms; the expiries written here lie at most two days out, so isExpired treats
     * anything further ahead as expired.
     */
    private static final long TWO_DAYS_MS = 172800000L;

    /**
     * Set while a request is in flight; sendRequest drops calls that arrive meanwhile instead of
     * queueing them.
     */
    private static AtomicBoolean uploading = new AtomicBoolean(false);
    /**
     * Per-key time in ms until which a refresh is not due; written by markThrottled and read by
     * isThrottleOver.
     */
    private static ConcurrentHashMap<String, Long> throttleUntil = new ConcurrentHashMap();
    /**
     * Created at class load and bound to the main looper, so handleMessage runs on the main
     * thread.
     */
    private static RemoteConfigManager.ConfigHandler handler = new RemoteConfigManager.ConfigHandler(Looper.getMainLooper(), null);
    private static ConcurrentHashMap<String, Boolean> pendingKeys = new ConcurrentHashMap();

    /**
     * Returns the shared map itself, so a change made by one caller is seen by all others.
     */
    public static ConcurrentHashMap<String, Boolean> getPendingKeys() {
        return pendingKeys;
    }

    public static RemoteConfigManager.ConfigHandler getHandler() {
        return handler;
    }

    public static boolean isRefreshDue(String key) {
        return isThrottleOver(key);
    }

    /**
     * Decides whether requestConfig goes to the network. Offline it returns false so nothing is
     * sent, and a key with no cached record counts as expired. Example: an expiry of now + 3 days
     * is expired because it exceeds TWO_DAYS_MS, while now + 20 hours is still valid.
     */
    private static boolean isExpired(String key) {
        if (!com.xiaomi.onetrack.network.NetworkUtils.isNetworkConnected()) {
            Logger2.info(
                    StringDecoder.decode(new byte[]{}, 131),
                    StringDecoder2.decode(new byte[]{}, 184));
            return false;
        }
        CacheRecord record = ConfigManager.getInstance().getConfig(key);
        if (record == null) {
            return true;
        }
        // The record's sequence field carries the expiry timestamp in ms, set from cfgTime by the
        // save methods below.
        long expireAt = record.sequence;
        // An expiry in the past or implausibly far in the future counts as expired
        return expireAt < System.currentTimeMillis() || expireAt - System.currentTimeMillis() > TWO_DAYS_MS;
    }

    /**
     * Example: markThrottled at time T stores T + 1,800,000. At T + 10 min the gap is 20 min, in
     * range, so false; at T + 31 min the gap is negative, so true. A stored time more than 30
     * minutes ahead, as after the clock moves back, also counts as over.
     */
    private static boolean isThrottleOver(String key) {
        Long until = throttleUntil.get(key);
        return until == null || until - System.currentTimeMillis() < 0 || until - System.currentTimeMillis() > THIRTY_MINUTES_MS;
    }

    /**
     * Skips both the expiry check and the throttle. The given list is later altered in place by
     * removeUnchanged when the response omits some keys.
     */
    public static void fetchConfigs(List list) {
        sendRequest(list);
    }

    /**
     * Wraps the key in a fresh mutable list so that removeUnchanged may alter it. No request is
     * sent while the cached record is still valid or the device is offline.
     */
    public static void requestConfig(String key) {
        if (isExpired(key)) {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(key);
            sendRequest(arrayList);
        } else {
            Logger2.info(StringDecoder.decode(new byte[]{}, 225),
                    StringDecoder.decode(new byte[]{}, 56));
        }
    }

    /**
     * Serialises each key together with its current cached string value as one object per key, in
     * list order. An exception mid-loop is printed and the array built so far is returned, so the
     * body may hold fewer entries than there are keys.
     */
    private static String buildRequestBody(List<String> list) {
        JSONArray array = new JSONArray();
        try {
            for (int i = STATE_NONE; i < list.size(); i += STATE_ONE) {
                JSONObject item = new JSONObject();
                String key = list.get(i);
                item.put(StringDecoder2.decode(new byte[]{}, 115), key);
                item.put(StringDecoder2.decode(new byte[]{}, 32), ConfigManager.getInstance().getStringValue(key));
                array.put(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Queues a FetchTask for the key on BackgroundExecutor and returns at once.
     */
    public static void runFetchAsync(String key) {
        BackgroundExecutor.execute(new FetchTask(key));
    }

    /**
     * optInt returns 0 for a missing status field, so a response without it is handled like a
     * success. Keys are throttled before the items are read. A missing nested object then throws a
     * NullPointerException that is caught and only logged. A missing array reaches
     * handleConfigItems as null, which stores every requested key as a placeholder.
     */
    public static void parseResponse(String responseBody, List<String> list) {
        if (TextUtils.isEmpty(responseBody)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(responseBody);
            if (json.optInt(StringDecoder.decode(new byte[]{}, 23)) == STATE_NONE) {
                markThrottled(list);
                handleConfigItems(json.optJSONObject(StringDecoder.decode(new byte[]{}, 213)).optJSONArray(StringDecoder.decode(new byte[]{}, 56)), list);
            }
        } catch (Exception e) {
            Logger2.info(StringDecoder2.decode(new byte[]{}, 28),
                    StringDecoder2.decode(new byte[]{}, 99) + e.toString());
        }
    }

    /**
     * Gives every requested key the same deadline of now plus 30 minutes; a null or empty list is
     * ignored.
     */
    private static void markThrottled(List<String> list) {
        if (list != null && list.size() != 0) {
            for (int i = STATE_NONE; i < list.size(); i += STATE_ONE) {
                throttleUntil.put(list.get(i), System.currentTimeMillis() + THIRTY_MINUTES_MS);
            }
        }
    }

    /**
     * compareAndSet lets only the first caller through; any call arriving while a request runs
     * returns without sending, and its keys are dropped. The flag is cleared in finally, so a
     * failed post or parse does not block later requests.
     */
    private static void sendRequest(List<String> list) {
        Logger2.info(StringDecoder.decode(new byte[]{}, 154),
                StringDecoder.decode(new byte[]{}, 24) + list.toString());
        // This check can cancel the request before the flag is taken, so a skipped call never
        // blocks other callers.
        if (LogFilter.shouldSkip(StringDecoder2.decode(new byte[]{}, 244))) {
            return;
        }
        if (uploading.compareAndSet(false, true)) {
            // The parameters go in a plain map: identifiers, app and locale fields, and the
            // per-key body from buildRequestBody.
            Map<String, String> hashMap = new HashMap<>();
            try {
                Context context = AppContext.getContext();
                hashMap.put(StringDecoder.decode(new byte[]{}, 104), OaidProvider.getInstance().getOaid(context));
                hashMap.put(StringDecoder.decode(new byte[]{}, 57), LogFilter.getVersionName());
                hashMap.put(StringDecoder2.decode(new byte[]{}, 203), LogFilter.getPackageName());
                hashMap.put(StringDecoder2.decode(new byte[]{}, 199), LogFilter.isDebugMode() ? StringDecoder2.decode(new byte[]{}, 240) : StringDecoder.decode(new byte[]{}, 17));
                hashMap.put(StringDecoder2.decode(new byte[]{}, 140), StringDecoder.decode(new byte[]{}, 228));
                hashMap.put(StringDecoder2.decode(new byte[]{}, 189), AppContext.getAppKey());
                hashMap.put(StringDecoder.decode(new byte[]{}, 155), LogFilter.getLanguage());
                hashMap.put(StringDecoder.decode(new byte[]{}, 160), com.xiaomi.onetrack.util.DeviceUtil.getDeviceId());
                hashMap.put(StringDecoder.decode(new byte[]{}, 137), LogFilter.getTimezone());
                hashMap.put(StringDecoder2.decode(new byte[]{}, 181), buildRequestBody(list));
                hashMap.put(StringDecoder.decode(new byte[]{}, 212), AppContext.getChannel());
                hashMap.put(StringDecoder.decode(new byte[]{}, 49), StringDecoder2.decode(new byte[]{}, 83));
                hashMap.put(StringDecoder2.decode(new byte[]{}, 188), StringDecoder.decode(new byte[]{}, 80));
                String serverUrl = com.xiaomi.onetrack.util.DeviceInfo.getInstance().getServerUrl();
                Logger2.info(StringDecoder.decode(new byte[]{}, 156),
                        StringDecoder2.decode(new byte[]{}, 244) + serverUrl);
                // The post blocks the calling thread until a response string or an exception
                // arrives; parsing then runs on that same thread.
                String post = HttpClient.post(serverUrl, hashMap, true);
                Logger2.info(StringDecoder2.decode(new byte[]{}, 165),
                        StringDecoder2.decode(new byte[]{}, 19) + post);
                parseResponse(post, list);
            } catch (Exception e) {
                Logger2.error(StringDecoder.decode(new byte[]{}, 110), StringDecoder2.decode(new byte[]{}, 25) + e.getMessage());
            } finally {
                uploading.set(false);
            }
        }
    }

    /**
     * One cfgTime is shared by every record saved from this response. Example: a random value of
     * 43,200,000 gives an expiry 36 hours from now. When items are present, each one with a
     * non-empty id is handled and its id counted; otherwise every requested key is stored as a
     * placeholder.
     */
    private static void handleConfigItems(JSONArray array, List<String> pairs) throws JSONException {
        Logger2.info(StringDecoder2.decode(new byte[]{}, 73), StringDecoder.decode(new byte[]{}, 206));
        // Expiry between one and two days from now, spread randomly
        long cfgTime = System.currentTimeMillis() + 86400000L + (long) new Random().nextInt(86400000);
        if (array != null && array.length() > 0) {
            ArrayList<String> res = new ArrayList<>();
            for (int i = STATE_NONE; i < array.length(); i += STATE_ONE) {
                JSONObject optObj = array.optJSONObject(i);
                String itemId = "";
                if (optObj != null) {
                    itemId = optObj.optString(StringDecoder.decode(new byte[]{}, 230));
                }
                Logger2.info(StringDecoder2.decode(new byte[]{}, 104), StringDecoder.decode(new byte[]{}, 71) + itemId);
                // Entries that are not objects or lack an id are skipped and not counted in res,
                // so removeUnchanged treats their keys as not returned.
                if (!TextUtils.isEmpty(itemId)) {
                    res.add(itemId);
                    handleConfigItem(itemId, optObj, cfgTime);
                }
            }
            removeUnchanged(pairs, cfgTime, res);
        } else {
            saveKeyEntries(pairs, cfgTime);
        }
    }

    /**
     * Compares the integer cached under configId with the one in the item. New content is saved
     * when the cached number is zero or less, or smaller than the received one. Example: cached 5
     * and received 7 saves new content; cached 7 and received 7 goes to saveDefaultConfig, which
     * records just the key and the new expiry.
     */
    private static void handleConfigItem(String configId, JSONObject json, long cfgTime) throws JSONException {
        int likelihoodVal = 0;
        if (json != null) {
            likelihoodVal = json.optInt(StringDecoder.decode(new byte[]{}, 230));
        }
        int degradeThresholdVal = ConfigManager.getInstance().getIntValue(configId);
        Logger2.info(StringDecoder.decode(new byte[]{}, 17),
                StringDecoder.decode(new byte[]{}, 151) + degradeThresholdVal + StringDecoder2.decode(new byte[]{}, 180) + likelihoodVal);
        if (degradeThresholdVal <= STATE_NONE || degradeThresholdVal < likelihoodVal) {
            // -1 marks a null item and falls through to the log branch. optInt gives 0 for an
            // absent mode field, which sends the item to saveTypedConfig.
            int ctrlMode = -1;
            if (json != null) {
                ctrlMode = json.optInt(StringDecoder.decode(new byte[]{}, 162));
            }
            Logger2.info(StringDecoder.decode(new byte[]{}, 223), StringDecoder.decode(new byte[]{}, 185) + ctrlMode);
            if (ctrlMode == STATE_NONE || ctrlMode == STATE_ONE) {
                saveTypedConfig(json, cfgTime, likelihoodVal);
            } else if (ctrlMode == STATE_TWO) {
                saveSingleConfig(json, cfgTime);
            } else {
                Logger2.info(StringDecoder.decode(new byte[]{}, 1), StringDecoder2.decode(new byte[]{}, 190));
            }
        } else {
            saveDefaultConfig(json, cfgTime);
        }
    }

    /**
     * Saves only when the item has one particular field; otherwise nothing is stored and both log
     * lines fire. The params come from mergeConfigItems, which returns null when merging fails,
     * leaving the record without params.
     */
    private static void saveSingleConfig(JSONObject json, long cfgTime) {
        ArrayList<CacheRecord> recordList = new ArrayList<>();
        if (json == null || !json.has(StringDecoder.decode(new byte[]{}, 255))) {
            Logger2.info(StringDecoder2.decode(new byte[]{}, 175), StringDecoder.decode(new byte[]{}, 108));
        } else {
            CacheRecord record = new CacheRecord();
            record.data = json.optString(StringDecoder2.decode(new byte[]{}, 1));
            record.key = json.optString(StringDecoder2.decode(new byte[]{}, 29));
            record.percent = getSamplePercent(json);
            record.sequence = cfgTime;
            record.params = mergeConfigItems(record.key, json);
            recordList.add(record);
        }
        if (!recordList.isEmpty()) {
            ConfigManager.getInstance().saveAsync(recordList);
        } else {
            Logger2.info(StringDecoder2.decode(new byte[]{}, 142),
                    StringDecoder.decode(new byte[]{}, 66));
        }
    }

    /**
     * Records only the key and the expiry, leaving data, percent and params unset.
     */
    private static void saveDefaultConfig(JSONObject configCfg, long cfgTime) {
        ArrayList<CacheRecord> recordList = new ArrayList<>();
        if (configCfg != null) {
            CacheRecord record = new CacheRecord();
            record.key = configCfg.optString(StringDecoder2.decode(new byte[]{}, 24));
            record.sequence = cfgTime;
            recordList.add(record);
        }
        if (!recordList.isEmpty()) {
            ConfigManager.getInstance().saveAsync(recordList);
        } else {
            Logger2.info(StringDecoder.decode(new byte[]{}, 79),
                    StringDecoder.decode(new byte[]{}, 155));
        }
    }

    /**
     * The item object itself becomes the record's params after the carry-over below may have added
     * an array to it, so the caller's JSONObject is modified.
     */
    private static void saveTypedConfig(JSONObject json, long cfgTime, int likelihoodVal) throws JSONException {
        ArrayList<CacheRecord> recordList = new ArrayList<>();
        if (json != null) {
            CacheRecord record = new CacheRecord();
            record.data = json.optString(StringDecoder.decode(new byte[]{}, 34));
            record.key = json.optString(StringDecoder2.decode(new byte[]{}, 48));
            record.percent = getSamplePercent(json);
            record.sequence = cfgTime;
            // Carry over the array stored with the previous record when the new one lacks it
            if (!json.has(StringDecoder2.decode(new byte[]{}, 15))) {
                CacheRecord previous = ConfigManager.getInstance().getConfig(record.key);
                if (previous != null) {
                    JSONObject params = previous.params;
                    if (params != null && params.optJSONArray(StringDecoder.decode(new byte[]{}, 1)) != null) {
                        JSONArray array = previous.params.optJSONArray(StringDecoder2.decode(new byte[]{}, 92));
                        json.put(StringDecoder2.decode(new byte[]{}, 22), array);
                    }
                }
            }
            record.params = json;
            recordList.add(record);
        }
        if (!recordList.isEmpty()) {
            ConfigManager.getInstance().saveAsync(recordList);
        } else {
            Logger2.info(StringDecoder2.decode(new byte[]{}, 86), StringDecoder.decode(new byte[]{}, 84));
        }
    }

    /**
     * Defaults to 100 when the field is absent and puts any value outside 0..100 back to 100.
     * Example: 30 stays 30, while 150 and -5 both become 100.
     */
    private static int getSamplePercent(JSONObject json) {
        int percent = MAX_PERCENT;
        try {
            percent = json.optInt(StringDecoder2.decode(new byte[]{}, 205), MAX_PERCENT);
            if (percent < STATE_NONE || percent > MAX_PERCENT) {
                percent = MAX_PERCENT;
            }
        } catch (Exception e) {
            Logger2.info(StringDecoder2.decode(new byte[]{}, 182),
                    StringDecoder.decode(new byte[]{}, 105) + e.getMessage());
        }
        return percent;
    }

    /**
     * Builds the params for saveSingleConfig: the array kept in the cached record's params is
     * merged with the item's array, and the result is written back into the item. Any exception is
     * logged and null is returned.
     */
    private static JSONObject mergeConfigItems(String key, JSONObject json) {
        try {
            CacheRecord record = ConfigManager.getInstance().getConfig(key);
            JSONArray jsonArray = null;
            if (record != null && record.params != null) {
                jsonArray = record.params.optJSONArray(StringDecoder2.decode(new byte[]{}, 166));
            }
            JSONArray incoming = json.optJSONArray(StringDecoder.decode(new byte[]{}, 63));
            json.put(StringDecoder2.decode(new byte[]{}, 135), mergeJsonArrays(jsonArray, incoming));
            return json;
        } catch (Exception e) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 211),
                    StringDecoder2.decode(new byte[]{}, 226) + e.toString());
            return null;
        }
    }

    // Each incoming entry replaces the stored entry it matches and is appended unless its flags exclude it
    private static JSONArray mergeJsonArrays(JSONArray array, JSONArray incoming) {
        // Works in place on the array taken from the cached record. Only the first stored entry
        // with a matching id is removed. By Java precedence the append test reads: a first flag
        // field is absent, or a second is present and a third field's value differs from a fixed
        // string. Example: stored [a, b] with incoming [b'] gives [a, b'] when b' passes the test
        // and [a] when it does not. An exception returns the array as merged so far, and null
        // comes back when nothing was stored and nothing was appended.
        int i = STATE_NONE;
        while (true) {
            try {
                if (incoming != null && i < incoming.length()) {
                    JSONObject optObj = incoming.optJSONObject(i);
                    String item = optObj.optString(StringDecoder.decode(new byte[]{}, 107));
                    int index = STATE_NONE;
                    while (array != null && index < array.length()) {
                        if (TextUtils.equals(item, array.optJSONObject(index).optString(StringDecoder2.decode(new byte[]{}, 162)))) {
                            array.remove(index);
                            break;
                        }
                        index += STATE_ONE;
                    }
                    if (!optObj.has(StringDecoder2.decode(new byte[]{}, 54))
                            || optObj.has(StringDecoder.decode(new byte[]{}, 189))
                            && !TextUtils.equals(optObj.optString(StringDecoder.decode(new byte[]{}, 134)),
                            StringDecoder.decode(new byte[]{}, 235))) {
                        if (array == null) {
                            array = new JSONArray();
                        }
                        array.put(optObj);
                    }
                    i += STATE_ONE;
                } else {
                    return array;
                }
            } catch (Exception e) {
                Logger2.error(StringDecoder2.decode(new byte[]{}, 162),
                        StringDecoder.decode(new byte[]{}, 79) + e.toString());
                return array;
            }
        }
    }

    /**
     * Stores placeholders only for requested keys that no item returned. The two lists are
     * compared by count; when the counts differ, the returned ids are removed from the request
     * list in place and the rest are saved. Example: requested [a, b, c] with returned [a] leaves
     * [b, c] as placeholders. An unmodifiable list would throw here, and the exception is only
     * logged.
     */
    private static void removeUnchanged(List<String> list, long cfgTime, List<String> list2) {
        try {
            if (list.size() != list2.size()) {
                list.removeAll(list2);
                saveKeyEntries(list, cfgTime);
            }
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 242),
                    StringDecoder.decode(new byte[]{}, 41) + e.toString());
        }
    }

    /**
     * Placeholder records hold the key, percent 100 and the shared expiry but no data. An empty
     * list still calls saveAsync with an empty batch.
     */
    private static void saveKeyEntries(List<String> list, long cfgTime) {
        try {
            ArrayList<CacheRecord> recordList = new ArrayList<>();
            for (int i = STATE_NONE; i < list.size(); i += STATE_ONE) {
                CacheRecord record = new CacheRecord();
                record.key = list.get(i);
                record.percent = MAX_PERCENT;
                record.sequence = cfgTime;
                recordList.add(record);
            }
            ConfigManager.getInstance().saveAsync(recordList);
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 86),
                    StringDecoder.decode(new byte[]{}, 253) + e.toString());
        }
    }

    /**
     * Queues a DelayedSendTask with the given object on BackgroundExecutor and returns at once.
     */
    public static void submitAsync(JSONObject json) {
        BackgroundExecutor.execute(new DelayedSendTask(json));
    }

    /**
     * Only receives keys on the main thread and forwards each one to a task on the background
     * executor, so the work for a key runs off the main looper.
     */
    public static class ConfigHandler extends Handler {
        private ConfigHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            Logger2.info(StringDecoder.decode(new byte[]{}, 51), StringDecoder.decode(new byte[]{}, 237) + message.what);
            // Only code 0 is acted on, and other codes are just logged. An obj that is not a
            // String fails the cast, and the exception is caught and logged.
            if (message.what == 0) {
                Object obj = message.obj;
                if (obj != null) {
                    try {
                        String key = (String) obj;
                        Logger2.info(StringDecoder2.decode(new byte[]{}, 162),
                                StringDecoder2.decode(new byte[]{}, 90) + key);
                        BackgroundExecutor.execute(new MessageTask(this, key));
                    } catch (Exception e) {
                        Logger2.error(StringDecoder2.decode(new byte[]{}, 67),
                                StringDecoder.decode(new byte[]{}, 94) + e.getMessage());
                    }
                } else {
                    Logger2.info(StringDecoder2.decode(new byte[]{}, 186), StringDecoder2.decode(new byte[]{}, 137));
                }
            }
        }

        /**
         * The static field calls this form with the main looper; it delegates to the private
         * constructor.
         */
        public ConfigHandler(Looper looper, FetchTask fetchTask) {
            this(looper);
        }
    }
}
