/*
 * Reports payments and events to the Umeng analytics SDK through UMGameAgent and MobclickAgent;
 * the lifecycle hooks and the name-only and label event overloads are empty. init logs a line and
 * initialises Analytics2, whose buildEventParams later shapes every event's parameters. The map
 * overload chooses a label from a fixed set of event names and copies the caller's parameters,
 * turning some into Integer. It then adds device fields and sends the event under either its plain
 * name or a composite name built from parameters and the label.
 */
package com.talmetec.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.deviceinfo.DeviceInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import app.device.LogUtils;
import app.analytics2.Analytics2;
import app.sdk.AbstractSdk;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.HashMap;

public class UmengEventAdapter extends AbstractSdk {
    /**
     * TAG is null, and the log calls here pass their own tags rather than this field.
     */
    private static final String TAG = null;

    @Override
    public void pay(double cash, double coin, int source) {
        // Both pay overloads pass their arguments straight to UMGameAgent.pay.
        UMGameAgent.pay(cash, coin, source);
    }

    @Override
    public void pay(double cash, String productName, int count, double perPrice, int source) {
        UMGameAgent.pay(cash, productName, count, perPrice, source);

    }

    @Override
    public boolean init(Context context) {
        LogUtils.log(StringDecoder.decode(new byte[] { }, 30), StringDecoder.decode(new byte[] { }, 54));
        Analytics2.init(context);
        return true;
    }

    /**
     * These two overloads do nothing, so only callers of the map overload reach Umeng.
     */
    @Override
    public void event(Context context, String eventName) {
    }

    @Override
    public void event(Context context, String eventName, String eventLabel) {
    }

    @Override
    public void event(Context context, String eventName, HashMap<String, String> eventParams) {
        LogUtils.log(StringDecoder2.decode(new byte[] { }, 92), StringDecoder.decode(new byte[] { }, 18) + eventName);
        // Values are typed Object so that numeric fields can be stored as Integer rather than
        // String.
        HashMap<String, Object> params = new HashMap<String, Object>();
        String eventLabel = "";
        // eventName must be non-null, since equals is called on it. Six known names each get a
        // fixed label, and any other name keeps the empty label and is later sent under its plain
        // name.
        if (eventName.equals(StringDecoder2.decode(new byte[] { }, 95))) {
            eventLabel = StringDecoder2.decode(new byte[] { }, 121);
        } else if (eventName.equals(StringDecoder.decode(new byte[] { }, 203))) {
            eventLabel = StringDecoder2.decode(new byte[] { }, 66);
        } else if (eventName.equals(StringDecoder2.decode(new byte[] { }, 195))) {
            eventLabel = StringDecoder2.decode(new byte[] { }, 79);
        } else if (eventName.equals(StringDecoder2.decode(new byte[] { }, 46))) {
            eventLabel = StringDecoder2.decode(new byte[] { }, 81);
        } else if (eventName.equals(StringDecoder2.decode(new byte[] { }, 120))) {
            eventLabel = StringDecoder.decode(new byte[] { }, 232);
        } else if (eventName.equals(StringDecoder2.decode(new byte[] { }, 255))) {
            eventLabel = StringDecoder2.decode(new byte[] { }, 6);
        }
        // eventParams must be non-null; keySet on null throws NullPointerException.
        for (String key : eventParams.keySet()) {
            // This one reserved key is never copied into params.
            if(StringDecoder2.decode(new byte[] { }, 176).equals(key)) {
                continue;
            }
            String value = eventParams.get(key);
            // For keys containing a fixed substring with a non-empty value, a value that parses is
            // stored as Integer, so "42" becomes 42. A value like "4.2" throws
            // NumberFormatException and is kept as the original string.
            if (key.contains(StringDecoder.decode(new byte[] { }, 115)) && !TextUtils.isEmpty(value)) {
                try {
                    params.put(key, Integer.valueOf(value));
                } catch (Exception e) {
                    params.put(key, value);
                }
            } else {
                params.put(key, value);
            }
        }
        // Device fields are added after the caller's entries, so they overwrite any caller key
        // with the same name. Device id, channel and OS version are always added; user id and OAID
        // are added only when non-empty.
        params.put(StringDecoder.decode(new byte[] { }, 44), DeviceInfo.getDeviceId());
        params.put(StringDecoder2.decode(new byte[] { }, 251), DeviceInfo.getChannel());
        params.put(StringDecoder.decode(new byte[] { }, 78), DeviceInfo.getOsVersion());
        if(!TextUtils.isEmpty(DeviceInfo.getUserId())) {
            params.put(StringDecoder2.decode(new byte[] { }, 128), DeviceInfo.getUserId());
        }
        if (!TextUtils.isEmpty(DeviceInfo.getOaid())) {
            params.put(StringDecoder.decode(new byte[] { }, 69), DeviceInfo.getOaid());
        }

        LogUtils.log(StringDecoder.decode(new byte[] { }, 37), StringDecoder2.decode(new byte[] { }, 26) + eventName + StringDecoder.decode(new byte[] { }, 99) + eventLabel + StringDecoder2.decode(new byte[] { }, 63)
                + params.toString());
        // Umeng receives aparams, the map Analytics2 builds from params; the line logged above
        // shows params before that step.
        HashMap<String, Object> aparams = Analytics2.buildEventParams(params);

        // A non-empty label means the event is sent under a composite name instead of its plain
        // name.
        if (eventLabel.length() > 0) {
            // For three specific names, an extra event is sent first, so these names produce two
            // Umeng events per call. Its name joins a prefix, one value from eventParams and the
            // label.
            if (eventName.equals(StringDecoder2.decode(new byte[] { }, 93)) || eventName.equals(StringDecoder2.decode(new byte[] { }, 50)) || eventName.equals(StringDecoder.decode(new byte[] { }, 183))) {
                MobclickAgent.onEventObject(context, StringDecoder.decode(new byte[] { }, 56) + eventParams.get(StringDecoder2.decode(new byte[] { }, 102)) + StringDecoder.decode(new byte[] { }, 48) + eventLabel, aparams);
            }
            // If the key is absent this is null, and string concatenation then writes the text
            // "null" into the event name. A fixed text replaces it when the label contains a given
            // substring.
            String eventLabel2 = eventParams.get(StringDecoder.decode(new byte[] { }, 86));
            if (eventLabel.contains(StringDecoder2.decode(new byte[] { }, 175))) {
                eventLabel2 = StringDecoder.decode(new byte[] { }, 205);
            }

            // Every labelled event sends this one, named from a prefix, a parameter value,
            // eventLabel2 and eventLabel.
            MobclickAgent.onEventObject(context, StringDecoder2.decode(new byte[] { }, 123) + eventParams.get(StringDecoder2.decode(new byte[] { }, 150)) + StringDecoder2.decode(new byte[] { }, 58) + eventLabel2 + StringDecoder.decode(new byte[] { }, 108) + eventLabel, aparams);
        } else {
            // Unlabelled events go out under their own name with the same built parameters.
            MobclickAgent.onEventObject(context, eventName, aparams);
        }
    }

    /**
     * All activity lifecycle hooks are empty in this adapter.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }
}
