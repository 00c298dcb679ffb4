/*
 * Holds one analytics event (name, id, session id, priority, two timestamps and a JSON params
 * object) and builds the shared JSON payload that goes with each event. An instance is filled
 * either through its setters or through Builder, whose build() passes every staged value to those
 * same setters. buildParamsWithPlugin and buildApiParams each start from a new JSONObject. They
 * read device, network, locale, preference and Configuration values from helper classes and put
 * them under the ParamKeys names. isValid is the final check that an instance has its name, its id
 * and two required params entries.
 */
package com.xiaomi.onetrack.core;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.api.ApiEvent;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.ClientIdHelper;
import com.xiaomi.onetrack.util.CustomParams;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.config.DigestUtils;
import com.xiaomi.onetrack.util.LogFilter;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.PrefsUtil;
import com.xiaomi.onetrack.util.oaid.OaidProvider;

import app.strings.AdLog;
import app.strings.StringDecoder2;

import org.json.JSONException;
import org.json.JSONObject;

public class EventData {

    private static final String TAG = null;
    private long time;
    private String eventId;
    private String sessionId;
    private String eventName;
    private JSONObject params;
    private int priority;
    private long createTime;

    /**
     * Key names shared by both payload builders. The fields are static but not final, so each is
     * computed once when the class initializes, and other code could still reassign it.
     */
    public static class ParamKeys {
        public static String EVENT_NAME = AdLog.decode(new byte[]{}, 242);
        public static String DEVICE_ID = AdLog.decode(new byte[]{}, 244);
        public static String OAID = StringDecoder2.decode(new byte[]{}, 138);
        public static String DEVICE_EXTRA_ID = AdLog.decode(new byte[]{}, 50);
        public static String GAID = AdLog.decode(new byte[]{}, 199);
        public static String USER_ID_ALT = StringDecoder2.decode(new byte[]{}, 27);
        public static String CLIENT_ID = StringDecoder2.decode(new byte[]{}, 160);
        public static String DEVICE_MODEL = AdLog.decode(new byte[]{}, 65);
        public static String DEVICE_INFO = AdLog.decode(new byte[]{}, 177);
        public static String SDK_VERSION = StringDecoder2.decode(new byte[]{}, 84);
        public static String NETWORK_TYPE = AdLog.decode(new byte[]{}, 143);
        public static String NETWORK_OPERATOR = StringDecoder2.decode(new byte[]{}, 141);
        public static String LANGUAGE = StringDecoder2.decode(new byte[]{}, 193);
        public static String APP_ID = StringDecoder2.decode(new byte[]{}, 130);
        public static String PACKAGE_NAME = AdLog.decode(new byte[]{}, 141);
        public static String PROJECT_ID = StringDecoder2.decode(new byte[]{}, 182);
        public static String CHANNEL = StringDecoder2.decode(new byte[]{}, 201);
        public static String TIMESTAMP = StringDecoder2.decode(new byte[]{}, 236);
        public static String ROM_VERSION = AdLog.decode(new byte[]{}, 114);
        public static String DISPLAY_INFO = StringDecoder2.decode(new byte[]{}, 37);
        public static String REGION_FLAG = StringDecoder2.decode(new byte[]{}, 237);
        public static String PLUGIN_ID = StringDecoder2.decode(new byte[]{}, 78);
        public static String SDK_SOURCE = StringDecoder2.decode(new byte[]{}, 21);
        public static String IMEI_PRIMARY = AdLog.decode(new byte[]{}, 195);
        public static String IMEI_SECONDARY = AdLog.decode(new byte[]{}, 93);
        public static String USER_ID = StringDecoder2.decode(new byte[]{}, 27);
        public static String MODE = StringDecoder2.decode(new byte[]{}, 210);
        public static String SIGNATURE = StringDecoder2.decode(new byte[]{}, 224);
        public static String DEBUG = StringDecoder2.decode(new byte[]{}, 151);
        public static String CUSTOM_PARAMS = AdLog.decode(new byte[]{}, 29);
        public static String SERIAL_NUMBER = AdLog.decode(new byte[]{}, 126);
        public static String IS_AD = StringDecoder2.decode(new byte[]{}, 191);
        public static String IS_REPLAY = StringDecoder2.decode(new byte[]{}, 184);
        public static String EXTRA_FLAG = StringDecoder2.decode(new byte[]{}, 108);
        public static String EVENT_CATEGORY = StringDecoder2.decode(new byte[]{}, 249);
        /** The key of an event's monitor URLs; the code gives no value. */
        public static String KEY_URLS = "";
    }

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;

    /**
     * Leaves every field at its default (null or 0) so that subclasses such as PendingEvent can
     * fill them in through the setters.
     */
    public EventData() {

    }

    /**
     * Copies the builder's values through the public setters, so any value never set on the
     * builder arrives here as null or 0.
     */
    private EventData(Builder builder) {
        setTime(builder.time);
        setEventName(builder.eventName);
        setEventId(builder.eventId);
        setSessionId(builder.sessionId);
        setPriority(builder.priority);
        setParams(builder.params);
        setCreateTime(builder.createTime);
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Keeps a reference to the given object rather than a copy, so later changes made by the
     * caller show up in this event.
     */
    public void setParams(JSONObject params) {
        this.params = params;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Delegates with an empty plugin id, which makes addPluginId fall back to
     * config.getPluginId().
     */
    public static JSONObject buildParams(String eventName,
                                         Configuration config,
                                         OneTrack.IEventHook iEventHook,
                                         CustomParams customParams,
                                         boolean isReplay,
                                         boolean isAd) throws JSONException {
        return buildParamsWithPlugin(eventName, config, iEventHook, "", customParams, isReplay, isAd);
    }

    /**
     * Puts identity fields first, unless the event is a replay, and then adds the device, network
     * and config fields that every call gets. It reads the time at build time, and it picks the
     * app id from isAd.
     */
    public static JSONObject buildParamsWithPlugin(String eventName,
                                                   Configuration config,
                                                   OneTrack.IEventHook iEventHook,
                                                   String pluginId,
                                                   CustomParams customParams,
                                                   boolean isReplay,
                                                   boolean isAd) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        Context context = AppContext.getContext();
        jsonObject.put(ParamKeys.EVENT_NAME, eventName);
        // A replay skips every identity field: device id, OAID or GAID, client id, plugin id,
        // IMEIs and user id.
        if (!isReplay) {
            boolean isInternational;
            // A region set in LogFilter takes precedence over the configuration flag. For example,
            // if the config says domestic but LogFilter's region is international, the GAID branch
            // runs.
            if (LogFilter.isRegionSet()) {
                isInternational = LogFilter.isInternationalRegion();
            } else {
                isInternational = config.isInternational();
            }
            if (isInternational) {
                // An international event gets an advertising id only when a hook is present, that
                // hook marks this name as a recommend event, and the id is non-empty. Otherwise no
                // device-level id is added.
                if (iEventHook != null
                        && iEventHook.isRecommendEvent(eventName)) {
                    String gaid = DeviceUtil.getGaid(context);
                    if (!TextUtils.isEmpty(gaid))
                        jsonObject.put(ParamKeys.GAID, gaid);
                }
            } else {
                // JSONObject.put with a null value removes the key, so a null device id or OAID
                // leaves no entry rather than an explicit null.
                String deviceId = DeviceUtil.getDeviceId(context);
                jsonObject.put(ParamKeys.DEVICE_ID, deviceId);
                jsonObject.put(ParamKeys.OAID, OaidProvider.getInstance().getOaid(context));
            }
            jsonObject.put(ParamKeys.CLIENT_ID, ClientIdHelper.getInstance().getClientId());
            addPluginId(jsonObject, config, pluginId);
            addImeis(jsonObject, context);
            jsonObject.put(ParamKeys.USER_ID, LogFilter.getUserId());
        }
        jsonObject.put(ParamKeys.DEVICE_MODEL, DeviceUtil.getModel());
        jsonObject.put(ParamKeys.DEVICE_INFO, DeviceUtil.getDeviceInfo());
        jsonObject.put(ParamKeys.SDK_VERSION, StringDecoder2.decode(new byte[]{}, 198));
        jsonObject.put(ParamKeys.NETWORK_TYPE, LogFilter.getNetworkType());
        jsonObject.put(ParamKeys.NETWORK_OPERATOR, LogFilter.getNetworkOperator());
        jsonObject.put(ParamKeys.LANGUAGE, LogFilter.getLanguage());
        jsonObject.put(ParamKeys.PACKAGE_NAME, AppContext.getPackageName());
        // Uses the wall-clock time at the moment of building, whereas buildApiParams takes the
        // event's own timestamp.
        jsonObject.put(ParamKeys.TIMESTAMP, System.currentTimeMillis());
        jsonObject.put(ParamKeys.ROM_VERSION, LogFilter.getRomVersion());
        jsonObject.put(ParamKeys.DISPLAY_INFO, NetworkUtils.getNetType(context).toString());
        jsonObject.put(ParamKeys.REGION_FLAG, LogFilter.getRegion());
        jsonObject.put(ParamKeys.SDK_SOURCE, AdLog.decode(new byte[]{}, 72));
        // For an ad event the app id comes from getAdEventAppId; IS_AD records which of the two
        // ids was used.
        if (isAd) {
            jsonObject.put(ParamKeys.APP_ID, config.getAdEventAppId());
        } else {
            jsonObject.put(ParamKeys.APP_ID, config.getAppId());
        }
        jsonObject.put(ParamKeys.IS_AD, isAd);
        jsonObject.put(ParamKeys.PROJECT_ID, AppContext.getProjectId());
        // A null or empty configured channel is replaced by a fixed default value.
        String channel = TextUtils.isEmpty(config.getChannel()) ? StringDecoder2.decode(new byte[]{}, 62) : config.getChannel();
        jsonObject.put(ParamKeys.CHANNEL, channel);
        // A null mode is treated as APP, so getType() is never called on null.
        OneTrack.Mode mode = config.getMode() == null ? OneTrack.Mode.APP : config.getMode();
        jsonObject.put(ParamKeys.MODE, mode.getType());
        jsonObject.put(ParamKeys.SIGNATURE, DigestUtils.digest(PrefsUtil.getSignatureSource()));
        // When debugging is off the key is left out entirely, rather than set to false.
        if (Logger2.debugEnabled) {
            jsonObject.put(ParamKeys.DEBUG, true);
        }
        // customParams is dereferenced without a check, so passing null throws
        // NullPointerException.
        jsonObject.put(ParamKeys.CUSTOM_PARAMS, customParams.getParams());
        jsonObject.put(ParamKeys.SERIAL_NUMBER, DeviceUtil.getSerialNumber());
        jsonObject.put(ParamKeys.IS_REPLAY, isReplay);

        return jsonObject;
    }

    /**
     * Builds the same common payload for an ApiEvent. Name, timestamp, app id, channel and IMEIs
     * come from the event instead of from the clock, config or preferences. The plugin id always
     * comes from config, isAd does not change the app id, and an EVENT_CATEGORY entry is added at
     * the end.
     */
    public static JSONObject buildApiParams(ApiEvent apiEvent,
                                            Configuration config,
                                            OneTrack.IEventHook iEventHook,
                                            CustomParams customParams,
                                            boolean isReplay,
                                            boolean isAd) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        Context context = AppContext.getContext();
        jsonObject.put(ParamKeys.EVENT_NAME, apiEvent.getEventName());
        if (!isReplay) {
            boolean isInternational;
            if (LogFilter.isRegionSet()) {
                isInternational = LogFilter.isInternationalRegion();
            } else {
                isInternational = config.isInternational();
            }
            if (isInternational) {
                if (iEventHook != null
                        && iEventHook.isRecommendEvent(apiEvent.getEventName())) {
                    String gaid = DeviceUtil.getGaid(context);
                    if (!TextUtils.isEmpty(gaid))
                        jsonObject.put(ParamKeys.GAID, gaid);
                }
            } else {
                String deviceId = DeviceUtil.getDeviceId(context);
                jsonObject.put(ParamKeys.DEVICE_ID, deviceId);
                jsonObject.put(ParamKeys.OAID, OaidProvider.getInstance().getOaid(context));
            }
            jsonObject.put(ParamKeys.CLIENT_ID, ClientIdHelper.getInstance().getClientId());
            jsonObject.put(ParamKeys.PLUGIN_ID, config.getPluginId());
            // Both IMEIs must be non-empty. If either is missing, neither is written, matching the
            // rule in addImeis.
            if (!TextUtils.isEmpty(apiEvent.getImeiPrimary()) && !TextUtils.isEmpty(apiEvent.getImeiSecondary())) {
                jsonObject.put(ParamKeys.IMEI_PRIMARY, apiEvent.getImeiPrimary());
                jsonObject.put(ParamKeys.IMEI_SECONDARY, apiEvent.getImeiSecondary());
            }
            jsonObject.put(ParamKeys.USER_ID, LogFilter.getUserId());
        }
        jsonObject.put(ParamKeys.IS_AD, isAd);
        jsonObject.put(ParamKeys.DEVICE_MODEL, DeviceUtil.getModel());
        jsonObject.put(ParamKeys.DEVICE_INFO, DeviceUtil.getDeviceInfo());
        jsonObject.put(ParamKeys.SDK_VERSION, AdLog.decode(new byte[]{}, 236));
        jsonObject.put(ParamKeys.NETWORK_TYPE, LogFilter.getNetworkType());
        jsonObject.put(ParamKeys.NETWORK_OPERATOR, LogFilter.getNetworkOperator());
        jsonObject.put(ParamKeys.LANGUAGE, LogFilter.getLanguage());
        jsonObject.put(ParamKeys.PACKAGE_NAME, AppContext.getPackageName());
        jsonObject.put(ParamKeys.TIMESTAMP, apiEvent.getTimestamp());
        jsonObject.put(ParamKeys.ROM_VERSION, LogFilter.getRomVersion());
        jsonObject.put(ParamKeys.DISPLAY_INFO, NetworkUtils.getNetType(context).toString());
        jsonObject.put(ParamKeys.REGION_FLAG, LogFilter.getRegion());
        jsonObject.put(ParamKeys.SDK_SOURCE, StringDecoder2.decode(new byte[]{}, 92));
        jsonObject.put(ParamKeys.APP_ID, apiEvent.getAppId());
        jsonObject.put(ParamKeys.PROJECT_ID, AppContext.getProjectId());
        // Same fallback as in buildParamsWithPlugin, but it tests the event's channel instead of
        // the configuration's.
        String channel = TextUtils.isEmpty(apiEvent.getChannel()) ? StringDecoder2.decode(new byte[]{}, 54) : apiEvent.getChannel();
        jsonObject.put(ParamKeys.CHANNEL, channel);
        OneTrack.Mode mode = config.getMode() == null ? OneTrack.Mode.APP : config.getMode();
        jsonObject.put(ParamKeys.MODE, mode.getType());
        jsonObject.put(ParamKeys.SIGNATURE, DigestUtils.digest(PrefsUtil.getSignatureSource()));
        if (Logger2.debugEnabled) {
            jsonObject.put(ParamKeys.DEBUG, true);
        }
        jsonObject.put(ParamKeys.CUSTOM_PARAMS, customParams.getParams());
        jsonObject.put(ParamKeys.SERIAL_NUMBER, DeviceUtil.getSerialNumber());
        jsonObject.put(ParamKeys.IS_REPLAY, isReplay);
        jsonObject.put(ParamKeys.EVENT_CATEGORY, StringDecoder2.decode(new byte[]{}, 220));

        return jsonObject;
    }

    // Adds both IMEIs only when both are known
    private static void addImeis(JSONObject jsonObject, Context context) throws JSONException {
        String imeiPrimary = PrefsUtil.getImeiPrimary();
        String imeiSecondary = PrefsUtil.getImeiSecondary();

        // Example: a stored primary IMEI with an empty secondary returns here, so the payload
        // never carries just one of the pair.
        if (TextUtils.isEmpty(imeiPrimary) || TextUtils.isEmpty(imeiSecondary)) return;

        jsonObject.put(ParamKeys.IMEI_PRIMARY, imeiPrimary);
        jsonObject.put(ParamKeys.IMEI_SECONDARY, imeiSecondary);
    }

    /**
     * An explicit plugin id takes precedence. Passing "" or null falls back to the configuration's
     * plugin id.
     */
    private static void addPluginId(JSONObject jsonObject, Configuration config, String pluginId) throws JSONException {
        if (!TextUtils.isEmpty(pluginId)) {
            jsonObject.put(ParamKeys.PLUGIN_ID, pluginId);
        } else {
            jsonObject.put(ParamKeys.PLUGIN_ID, config.getPluginId());
        }
    }


    /**
     * Stages values for the private EventData constructor. Each setter returns this for chaining,
     * and anything not set stays null or 0.
     */
    public static class Builder {
        private long time;
        private String eventId;
        private String sessionId;
        private String eventName;
        private JSONObject params;
        private int priority;
        private long createTime;

        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public Builder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder setCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setParams(JSONObject params) {
            this.params = params;
            return this;
        }

        /**
         * Static readers of a builder's staged values. Passing a null builder throws
         * NullPointerException.
         */
        public static long getTime(
                Builder builder) {
            return builder.time;
        }

        public static String getEventId(
                Builder builder) {
            return builder.eventId;
        }

        public static String getSessionId(
                Builder builder) {
            return builder.sessionId;
        }

        public static String getEventName(
                Builder builder) {
            return builder.eventName;
        }

        public static long getCreateTime(
                Builder builder) {
            return builder.createTime;
        }

        public static int getPriority(
                Builder builder) {
            return builder.priority;
        }

        public static JSONObject getParams(
                Builder builder) {
            return builder.params;
        }

        /**
         * Each call makes a new EventData, but every result built from this builder shares the
         * same params object.
         */
        public EventData build() {
            return new EventData(this);
        }
    }

    /**
     * Returns true only when params exists, contains both required keys, and eventName and eventId
     * are non-empty. Any exception thrown during the check is logged and counted as invalid.
     */
    public boolean isValid() {
        try {
            if (params != null
                    && params.has(AdLog.decode(new byte[]{}, 131))
                    && params.has(StringDecoder2.decode(new byte[]{}, 40))
                    && !TextUtils.isEmpty(eventName)
                    && !TextUtils.isEmpty(eventId)) {
                return true;
            }
        } catch (Exception e) {
            Logger2.errorWithCause(StringDecoder2.decode(new byte[]{}, 27), AdLog.decode(new byte[]{}, 22), e);
        }
        return false;
    }

}
