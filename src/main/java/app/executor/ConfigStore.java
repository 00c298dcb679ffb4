/*
 * Holds process-wide configuration and event-reporting helpers behind a lazily created singleton.
 * Two maps, dataMap and extraMap, are filled from JSON text or a Map, written to KvStore as JSON
 * text, and read back by the restore methods, which merge into the map in memory rather than
 * replace it. Other methods read KvStore values with fixed defaults, gzip and gunzip byte arrays,
 * read and decrypt an asset named after a hash of the device secret key, fetch a token and status
 * message over HTTP asynchronously, and build or send tracking events. Many methods catch
 * Throwable, log it and return a default instead of propagating.
 */
package app.executor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.owncoa.DeviceInfo;
import com.umeng.commonsdk.UMConfigure;

import app.strings.PrimaryStrings;
import app.strings.SecondaryStrings;
import app.http.client.HttpApi;
import app.http.client.HttpClientManager;
import app.http.client.HttpResponse;
import app.device.EncryptUtils;
import app.device.KvStore;
import app.device.LogUtils;
import app.device.HashUtils;
import app.device.NtpTimeKeeper;
import app.device.AssetReader;
import app.analytics3.EventReporter;
import app.state.StateHolder;
import app.util.TimeUtils;
import com.xiaomi.ad.common.onetrack.OneTrackManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class ConfigStore {
    /**
     * Set on the first getInstance call; it is public and static, so other code can also read or
     * replace it directly.
     */
    public static ConfigStore instance;
    /**
     * Written only by the fetchRemoteConfig callback, on whatever thread HttpClientManager
     * delivers responses; until a response parses, this and statusMessage stay empty.
     */
    public String remoteToken = "";
    public String statusMessage = "";
    /**
     * Values are stored as JSONObject.get returned them (String, Integer, nested JSONObject and so
     * on), with no conversion.
     */
    public HashMap<String, Object> dataMap = new HashMap<String, Object>();//配置表
    public HashMap<String, Object> extraMap = new HashMap<String, Object>();
    /**
     * Copies the stream in 1024-byte chunks until read returns -1. bytes is assigned only after
     * the loop finishes, so any failure logs and returns null rather than a partial result.
     */
    public static byte[] gunzip(byte[] data) {
        ByteArrayInputStream bis = null;
        GZIPInputStream gis = null;
        ByteArrayOutputStream bos = null;
        byte[] bytes = null;
        try {
            bis = new ByteArrayInputStream(data);
            gis = new GZIPInputStream(bis);
            byte[] buf = new byte[1024];
            int num = -1;
            bos = new ByteArrayOutputStream();
            while ((num = gis.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, num);
            }
            bytes = bos.toByteArray();
            bos.flush();
        } catch (Throwable t2) {
            // If logging the original error throws, the streams are still closed and that logging
            // error is rethrown.
            try {
                t2.printStackTrace();
                LogUtils.e(SecondaryStrings.decode(new byte[]{}, 24), PrimaryStrings.decode(new byte[]{}, 168) + t2);
            } catch (Throwable t3) {
                try {
                    if (bos != null) {
                        bos.close();
                    }
                    if (gis != null) {
                        gis.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    LogUtils.e(PrimaryStrings.decode(new byte[]{}, 44), SecondaryStrings.decode(new byte[]{}, 49) + t);
                }
                throw t3;
            }
            // Null checks are needed here because the failure can occur before a stream exists;
            // for example, input without a gzip header makes the GZIPInputStream constructor
            // throw, leaving gis and bos null.
            try {
                if (bos != null) {
                    bos.close();
                }
                if (gis != null) {
                    gis.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (Throwable t) {
                t.printStackTrace();
                LogUtils.e(PrimaryStrings.decode(new byte[]{}, 43), PrimaryStrings.decode(new byte[]{}, 255) + t);
            }
            return bytes;
        }
        // Only reached after a successful loop, when all three streams exist, so no null checks
        // are needed.
        try {
            bos.close();
            gis.close();
            bis.close();
        } catch (Throwable t) {
            t.printStackTrace();
            LogUtils.e(PrimaryStrings.decode(new byte[]{}, 212), SecondaryStrings.decode(new byte[]{}, 112) + t);
        }
        return bytes;
    }

    public static ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    /**
     * Merges each top-level key of dataJson into dataMap, overwriting matching keys and keeping
     * the others. For example, dataMap {a:1} plus input {"a":2,"b":3} gives {a:2,b:3}.
     */
    public void loadJsonData(String dataJson) {
        LogUtils.i(SecondaryStrings.decode(new byte[]{}, 211), PrimaryStrings.decode(new byte[]{}, 239) + dataJson);
        try {
            if (!TextUtils.isEmpty(dataJson)) {
                JSONObject dataObject = new JSONObject(dataJson);
                Iterator keys = dataObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Object value = dataObject.get(key);
                    dataMap.put(key, value);
                    LogUtils.i(PrimaryStrings.decode(new byte[]{}, 190), PrimaryStrings.decode(new byte[]{}, 213) + key + SecondaryStrings.decode(new byte[]{}, 80) + value);
                }
            }
            // Runs even for an empty or null input, so the current map is re-persisted. A parse
            // error at the JSONObject constructor skips the save because the exception is thrown
            // first.
            saveDataMap();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.i(SecondaryStrings.decode(new byte[]{}, 116), SecondaryStrings.decode(new byte[]{}, 215) + e);
        }

    }

    public void saveDataMap() {
        // An empty map writes nothing, so the JSON stored earlier stays in KvStore; emptying
        // dataMap does not erase the persisted copy.
        if (dataMap != null && dataMap.size() > 0) {
            JSONObject dataObject = new JSONObject(dataMap);
            KvStore.putString(SecondaryStrings.decode(new byte[]{}, 198), dataObject.toString());
        }
    }

    /**
     * Merges stored JSON into dataMap without clearing it first, so keys already in memory but
     * absent from storage survive. An empty or missing stored value changes nothing.
     */
    public void restoreDataMap() {
        try {
            String dataJson = KvStore.getString(PrimaryStrings.decode(new byte[]{}, 56), "");
            if (!TextUtils.isEmpty(dataJson)) {
                LogUtils.i(PrimaryStrings.decode(new byte[]{}, 42), SecondaryStrings.decode(new byte[]{}, 222) + dataJson);
                JSONObject dataObject = new JSONObject(dataJson);
                Iterator keys = dataObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Object value = dataObject.get(key);
                    dataMap.put(key, value);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.i(SecondaryStrings.decode(new byte[]{}, 89), SecondaryStrings.decode(new byte[]{}, 31) + e);
        }
    }

    /**
     * Unlike loadJsonData, this replaces extraMap wholesale, clearing it and then copying every
     * entry, and then saves it. Null or empty input leaves both memory and storage untouched.
     */
    public void setExtraMap(Map<String, Object> extraMapJson) {
        try {
            if (extraMapJson != null && extraMapJson.size() > 0) {
                LogUtils.i(SecondaryStrings.decode(new byte[]{}, 103), SecondaryStrings.decode(new byte[]{}, 63) + extraMapJson);

                if (extraMap != null) {
                    extraMap.clear();
                    extraMap.putAll(extraMapJson);
                    saveExtraMap();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.i(SecondaryStrings.decode(new byte[]{}, 165), SecondaryStrings.decode(new byte[]{}, 47) + e);
        }
    }

    /**
     * Same merge behaviour as restoreDataMap, applied to extraMap.
     */
    public void restoreExtraMap() {
        try {
            String dataJson = KvStore.getString(PrimaryStrings.decode(new byte[]{}, 170), "");
            if (!TextUtils.isEmpty(dataJson)) {
                LogUtils.i(PrimaryStrings.decode(new byte[]{}, 11), SecondaryStrings.decode(new byte[]{}, 216) + dataJson);
                JSONObject dataObject = new JSONObject(dataJson);
                Iterator keys = dataObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Object value = dataObject.get(key);
                    extraMap.put(key, value);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.i(PrimaryStrings.decode(new byte[]{}, 139), SecondaryStrings.decode(new byte[]{}, 123) + e);
        }
    }

    public void saveExtraMap() {
        if (extraMap != null && extraMap.size() > 0) {
            JSONObject dataObject = new JSONObject(extraMap);
            KvStore.putString(PrimaryStrings.decode(new byte[]{}, 243), dataObject.toString());
        }
    }

    /**
     * getBytes() uses the platform default charset, and the buffer starts at the uncompressed
     * length. A null argument throws a NullPointerException before the try block, and an
     * IOException returns null.
     */
    public byte[] gzip(String plain) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(plain.getBytes().length);
        GZIPOutputStream gzip = null;
        byte[] buffers = null;
        try {
            gzip = new GZIPOutputStream(bos);
            gzip.write(plain.getBytes());
            // Closing the gzip stream before toByteArray writes the remaining deflate data and the
            // gzip trailer; reading bos earlier would give truncated output.
            gzip.close();
            buffers = bos.toByteArray();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffers;
    }

    /**
     * Returns null when the asset does not exist or an IOException occurs. Otherwise the buffer is
     * sized from available() and filled with a single read.
     */
    public byte[] readAssetBytes(String assetFileName, Context context) {
        byte[] buffer = null;
        if (AssetReader.exists(assetFileName, context)) {
            try {
                InputStream is = context.getAssets().open(assetFileName);
                int size = is.available();
                buffer = new byte[size];
                is.read(buffer);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer;
    }

    /**
     * The asset name is the hex digest of the device secret key. The asset bytes are gunzipped,
     * turned into a String with the default charset, and decrypted with keyString.
     */
    public String decodeAssetText(String keyString) {
        byte[] textBytes;
        String secretKey = HashUtils.digestHex(DeviceInfo.getSecretKey());
        String result = "";
        try {
            textBytes = readAssetBytes(secretKey, app.analytics3.SdkManager.getSdk().getDisplayContext());
            // A missing asset leaves result as "". If gunzip fails it returns null, and new
            // String(null) then throws into the catch below, which also yields "".
            if (textBytes != null) {
                result = EncryptUtils.decrypt(new String(gunzip(textBytes)), keyString);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.i(PrimaryStrings.decode(new byte[]{}, 20), PrimaryStrings.decode(new byte[]{}, 8) + e);
        }
        return result;
    }

    public void fetchRemoteConfig() {
        PrimaryStrings.decode(new byte[]{}, 232);
        // The request is asynchronous, so the method returns before remoteToken or statusMessage
        // changes.
        HttpClientManager.getInstance().getAsync(SecondaryStrings.decode(new byte[]{}, 91), null, new HttpApi.Callback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (!TextUtils.isEmpty(response.readBody())) {
                    try {
                        // The token comes from a nested object and the status from the top level.
                        // getJSONObject throws if the nested key is missing, so in that case
                        // neither field is updated; optString yields "" for an absent key.
                        JSONObject jsonObject = new JSONObject(response.readBody());
                        JSONObject responseJson = jsonObject.getJSONObject(SecondaryStrings.decode(new byte[]{}, 209));
                        remoteToken = responseJson.optString(SecondaryStrings.decode(new byte[]{}, 242));
                        statusMessage = jsonObject.optString(PrimaryStrings.decode(new byte[]{}, 136));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e(PrimaryStrings.decode(new byte[]{}, 32), SecondaryStrings.decode(new byte[]{}, 100) + e.getMessage());
                    }
                } else {
                    LogUtils.i(SecondaryStrings.decode(new byte[]{}, 187), SecondaryStrings.decode(new byte[]{}, 185));
                }
            }
        }, PrimaryStrings.decode(new byte[]{}, 81));
    }

    // Reports true when the check itself fails
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(SecondaryStrings.decode(new byte[]{}, 44));
            // A missing ConnectivityManager counts as offline, unlike the exception path below.
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // True only when an active network exists and reports itself available.
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.e(PrimaryStrings.decode(new byte[]{}, 13), PrimaryStrings.decode(new byte[]{}, 42) + e);
        }
        return true;
    }

    /**
     * Falls back to a DeviceInfo config value when nothing is stored; the fallback is not written
     * back, so each call repeats the lookup.
     */
    public String getStoredAppKey() {
        String appKey = KvStore.getString(PrimaryStrings.decode(new byte[]{}, 58), "");
        if (TextUtils.isEmpty(appKey)) {
            appKey = DeviceInfo.getConfigValue(SecondaryStrings.decode(new byte[]{}, 183), SecondaryStrings.decode(new byte[]{}, 155));
        }
        return appKey;
    }

    /**
     * As with getStoredAppKey, the constant fallback is returned but never persisted.
     */
    public String getStoredString() {
        String coaStatus = KvStore.getString(PrimaryStrings.decode(new byte[]{}, 67), "");
        if (TextUtils.isEmpty(coaStatus)) {
            coaStatus = app.strings.ConstantStrings.decodedValue;
        }
        return coaStatus;
    }

    public int getRefreshInterval() {
        // Defaults to 30 when the key has never been stored.
        return KvStore.getInt(SecondaryStrings.decode(new byte[]{}, 220), 30);
    }

    public int getSavedVersion() {
        return KvStore.getInt(SecondaryStrings.decode(new byte[]{}, 117), 1);
    }

    public String getSavedChannel() {
        return KvStore.getString(SecondaryStrings.decode(new byte[]{}, 216), "");
    }

    public void saveInt(String key, int value) {
        KvStore.putInt(key, value);
    }

    public int getTimeoutSeconds() {
        return KvStore.getInt(PrimaryStrings.decode(new byte[]{}, 84), 60);
    }

    /**
     * adTime is milliseconds since OneTrackManager.lastActiveTime, clamped to 0 when that time
     * lies ahead of NTP time.
     */
    public HashMap<String, Object> buildReportParams(String eventName, int coaInterval) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        int adTime = (int) (NtpTimeKeeper.getInstance().now().getTime() - OneTrackManager.getInstance().lastActiveTime);
        if (adTime < 0) {
            adTime = 0;
        }
        param.put(SecondaryStrings.decode(new byte[]{}, 222), adTime);
        int intervalTime = coaInterval;
        // A coaInterval of 0 means the interval is derived from the time since EventReporter's
        // start. In the cast below, the cast binds before the division, so nowTime is narrowed to
        // int before it is divided by SECOND_MILLIS.
        if (intervalTime == 0) {
            long nowTime = NtpTimeKeeper.getInstance().now().getTime() - EventReporter.getStartTime();
            intervalTime = (int) nowTime / TimeUtils.SECOND_MILLIS;
        }
        // Intervals above 40 are capped. For example, 55 stores 40 under two keys plus a third
        // entry, while 25 stores 25 under two keys and adds no third entry.
        if (intervalTime > 40) {
            param.put(PrimaryStrings.decode(new byte[]{}, 148), 40);
            param.put(SecondaryStrings.decode(new byte[]{}, 83), 40);
            param.put(PrimaryStrings.decode(new byte[]{}, 173), PrimaryStrings.decode(new byte[]{}, 186));
        } else {
            param.put(PrimaryStrings.decode(new byte[]{}, 106), intervalTime);
            param.put(SecondaryStrings.decode(new byte[]{}, 19), intervalTime);
        }
        return param;
    }

    public void recordStartTime() {
        StateHolder.getInstance().timestamp = System.currentTimeMillis();
    }

    /**
     * synchronized makes the read, add and write atomic against other calls on this instance. A
     * missing key starts from 0, and a negative value decrements.
     */
    public synchronized int incrementInt(String key, int value) {
        int current = KvStore.getInt(key, 0) + value;
        KvStore.putInt(key, current);
        return current;
    }

    public boolean getFlag() {
        return KvStore.getBoolean(SecondaryStrings.decode(new byte[]{}, 165), false);
    }

    /**
     * The ID is cached in KvStore after the first successful UMConfigure lookup.
     */
    public String getUmengId(Context context) {
        String umengId = KvStore.getString(PrimaryStrings.decode(new byte[]{}, 165), "");
        try {
            if (TextUtils.isEmpty(umengId)) {
                umengId = UMConfigure.getUmengZID(context);
                // An empty ID is returned without being cached, so the next call retries the
                // lookup.
                if (TextUtils.isEmpty(umengId)) {
                    return "";
                }
                KvStore.putString(PrimaryStrings.decode(new byte[]{}, 146), umengId);
            }
        } catch (Throwable e) {
            // If the lookup throws, the method returns whatever umengId holds at that point,
            // usually the empty stored value.
            e.printStackTrace();
        }
        return umengId;
    }

    /**
     * Maps six known raw event types to report names and sends tracking events built from
     * metaData; a null metaData throws at the loop below.
     */
    public void reportEvent(String rawEventType, HashMap<String, String> metaData) {
        String eventName;
        String eventNameSuffix;
        HashMap<String, Object> newMetaData = new HashMap<String, Object>();
        // maps the raw event type to its report name
        if (rawEventType.equals(PrimaryStrings.decode(new byte[]{}, 184))) {
            eventName = SecondaryStrings.decode(new byte[]{}, 28);
        } else if (rawEventType.equals(SecondaryStrings.decode(new byte[]{}, 124))) {
            eventName = PrimaryStrings.decode(new byte[]{}, 50);
        } else if (rawEventType.equals(SecondaryStrings.decode(new byte[]{}, 197))) {
            eventName = SecondaryStrings.decode(new byte[]{}, 38);
        } else if (rawEventType.equals(PrimaryStrings.decode(new byte[]{}, 138))) {
            eventName = SecondaryStrings.decode(new byte[]{}, 166);
        } else if (rawEventType.equals(PrimaryStrings.decode(new byte[]{}, 14))) {
            eventName = PrimaryStrings.decode(new byte[]{}, 153);
        } else if (rawEventType.equals(PrimaryStrings.decode(new byte[]{}, 140))) {
            eventName = PrimaryStrings.decode(new byte[]{}, 9);
        } else {
            // Unknown types keep an empty name, which routes to the final branch, where the raw
            // type itself becomes the event name.
            eventName = "";
        }
        // One key is dropped entirely. Values whose key contains a marker substring are converted
        // to Integer when they parse, so "12" becomes 12 while "abc" stays a String; all other
        // values, including null, are copied as they are.
        for (String key : metaData.keySet()) {
            if (SecondaryStrings.decode(new byte[]{}, 56).equals(key)) {
                continue;
            }
            String value = metaData.get(key);
            if (key.contains(PrimaryStrings.decode(new byte[]{}, 48)) && !TextUtils.isEmpty(value)) {
                try {
                    Integer tmp = Integer.valueOf(value);
                    newMetaData.put(key, tmp);
                } catch (Exception e) {
                    newMetaData.put(key, value);
                }
            } else {
                newMetaData.put(key, value);
            }
        }
        if (eventName.length() > 0) {
            // These three raw types also send an extra event first, so they produce two trackEvent
            // calls in total.
            if (rawEventType.equals(SecondaryStrings.decode(new byte[]{}, 63))
                    || rawEventType.equals(PrimaryStrings.decode(new byte[]{}, 225))
                    || rawEventType.equals(PrimaryStrings.decode(new byte[]{}, 59))) {
                OneTrackManager.getInstance().trackEvent(PrimaryStrings.decode(new byte[]{}, 36) + metaData.get(PrimaryStrings.decode(new byte[]{}, 66)) + SecondaryStrings.decode(new byte[]{}, 221) + eventName, newMetaData);
            }
            String adTypeStr = metaData.get(SecondaryStrings.decode(new byte[]{}, 230));
            // An event name containing the marker overrides the ad-type segment taken from
            // metaData.
            if (eventName.contains(PrimaryStrings.decode(new byte[]{}, 1))) {
                adTypeStr = PrimaryStrings.decode(new byte[]{}, 238);
            }
            // A missing metaData entry is concatenated as the text "null" in the composite name.
            eventNameSuffix = SecondaryStrings.decode(new byte[]{}, 203) + metaData.get(PrimaryStrings.decode(new byte[]{}, 31)) + PrimaryStrings.decode(new byte[]{}, 3) + adTypeStr + PrimaryStrings.decode(new byte[]{}, 176) + eventName;
            OneTrackManager.getInstance().trackEvent(eventNameSuffix, newMetaData);
        } else {
            OneTrackManager.getInstance().trackEvent(rawEventType, newMetaData);
        }
    }

}
