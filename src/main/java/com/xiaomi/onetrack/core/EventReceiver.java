/*
 * Broadcast receiver that reacts to either of two intent actions by logging a debug message,
 * chosen by which action arrived; it ignores every other action.
 */
package com.xiaomi.onetrack.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.onetrack.util.Logger2;

import app.strings.AdLog;
import app.strings.StringDecoder2;

public final class EventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // If an intent has no action, getAction returns null and the equals call below throws
        // NullPointerException.
        String action = intent.getAction();
        if (action.equals(StringDecoder2.decode(new byte[]{}, 36)) || action.equals(StringDecoder2.decode(new byte[]{}, 19))) {
            String message;
            if (action.equals(AdLog.decode(new byte[]{}, 124))) {
                message = AdLog.decode(new byte[]{}, 227);
            } else {
                message = AdLog.decode(new byte[]{}, 210);
            }

            Logger2.debug(StringDecoder2.decode(new byte[]{}, 146), message);
        }

    }
}
