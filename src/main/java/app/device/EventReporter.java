/*
 * Forwards a named event to the tracker on AdRuntimeHolder.instance, and does nothing when no
 * instance is set.
 */
package app.device;

import android.content.Context;

import java.util.HashMap;

import app.sdk.core.common.ad.AdRuntimeHolder;
import app.strings.ByteStringDecoder;
import app.strings.StringDecoder;

public class EventReporter {
    public static void report(Context context, String event, HashMap<String, String> param) {
        if (AdRuntimeHolder.instance != null) {
            // Writes the event name into the caller's map, so the map passed in is changed.
            param.put(StringDecoder.decode(new byte[]{}, 106), event);
            AdRuntimeHolder.instance.track(context, ByteStringDecoder.decode(new byte[]{}, 76), param);
        }
    }
}
