/*
 * Static helpers that forward analytics events to AnalyticsHub using the Application from
 * SdkManager. Parameters are either converted to string values, sent as given, or, for one
 * specific event name, filled from RemoteConfig. Every entry point catches Throwable, so a
 * tracking failure only prints a stack trace and never reaches the caller.
 */
package com.talmetec.events;

import android.text.TextUtils;

import com.config.RemoteConfig;
import com.fm.analytics.AnalyticsHub;

import app.analytics3.SdkManager;
import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class AnalyticsEvents {
    /**
     * The private constructor keeps this holder of static methods from being instantiated.
     */
    private AnalyticsEvents(){}
    /**
     * Sends an event whose parameter values are turned into strings; a null map sends the event
     * with an empty parameter map.
     */
    public static void trackEventWithParams(String key,Map<String,Object> map){
        try {
            HashMap<String,String> hashMap = new HashMap<>();
            if (map!=null){
                Set<String> set = map.keySet();
                for (String k:set){
                    // Concatenating with an empty string also covers null values, so {"level": 3,
                    // "tag": null} becomes {"level": "3", "tag": "null"}.
                    hashMap.put(k,map.get(k)+"");
                }
            }
            // The Application comes from SdkManager at call time, so a missing SDK instance fails
            // here and is handled by the catch below.
            AnalyticsHub.getInstance().event(SdkManager.getSdk().getApplication(),key,hashMap);
        }catch (Throwable e){
            // Errors are swallowed after printing, so callers cannot tell whether the event was
            // delivered.
            e.printStackTrace();
        }
    }

    private static boolean sentOnce = false;

    public static void trackEvent(String eventName) {
        try {
            // TextUtils.equals tolerates a null eventName, so a null name does not throw here.
            if (TextUtils.equals(eventName, StringDecoder2.decode(new byte[]{}, 114))){
                HashMap<String, String> map = new HashMap<>();
                // Each parameter key is paired with the RemoteConfig string stored under a second
                // decoded key, so the values reflect whatever config is current when the event
                // fires.
                map.put(StringDecoder2.decode(new byte[]{}, 107),
                        RemoteConfig.getString(StringDecoder2.decode(new byte[]{}, 186)));
                map.put(ByteStringDecoder.decode(new byte[]{}, 108),
                        RemoteConfig.getString(ByteStringDecoder.decode(new byte[]{}, 246)));
                map.put(ByteStringDecoder.decode(new byte[]{}, 236),
                        RemoteConfig.getString(ByteStringDecoder.decode(new byte[]{}, 63)));
                map.put(StringDecoder2.decode(new byte[]{}, 199),
                        RemoteConfig.getString(StringDecoder2.decode(new byte[]{}, 12)));

                AnalyticsHub.getInstance().event(SdkManager.getSdk().getApplication(), eventName, map);
            }else
            AnalyticsHub.getInstance().event(SdkManager.getSdk().getApplication(), eventName);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public static void checkSentFlag() {
        boolean sent = sentOnce;
    }

    /**
     * Unlike trackEventWithParams, the map is handed over as is, with no copying or conversion, so
     * a null map goes straight to AnalyticsHub.
     */
    public static void trackEventMap(String key, HashMap<String, String> value) {
        try {
            AnalyticsHub.getInstance().event(SdkManager.getSdk().getApplication(), key, value);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
