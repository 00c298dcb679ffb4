/*
 * Sends a broadcast through SdkContext's Application, with a boolean choosing one of two intent
 * actions in each method. sendStateBroadcast picks between an active and an inactive action, and
 * sendVisibilityBroadcast between a visible and a hidden one. The action strings are decoded on
 * every call, and the intents carry no extras.
 */
package sdk.ads.core.impl.base.util.analytics;

import android.content.Intent;

import app.util.SdkContext;
import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

public class BroadcastUtils {
    public BroadcastUtils() {
    }

    public static void sendStateBroadcast(boolean active) {
        if (active) {
            SdkContext.getApplication().sendBroadcast(new Intent(ByteStringDecoder.decode(new byte[] {},
                    214)));
        } else {
            SdkContext.getApplication().sendBroadcast(new Intent(StringDecoder2.decode(new byte[] {},
                    209)));
        }

    }

    public static void sendVisibilityBroadcast(boolean visible) {
        if (visible) {
            SdkContext.getApplication().sendBroadcast(new Intent( StringDecoder2.decode(new byte[] {},
                    134
            )));
        } else {
            SdkContext.getApplication().sendBroadcast(new Intent( StringDecoder2.decode(new byte[] {},
                    139
            )));
        }

    }
}
