/*
 * Runnable that first hands a send task to the receiver's retry handler, then, if the network is
 * connected, queues a delayed upload message for each event type 0, 1 and 2.
 */
package com.xiaomi.onetrack.cache2;

import com.xiaomi.onetrack.cache.OneTrackConfig;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.Logger2;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class NetworkCheckTask implements Runnable {
    public final NetworkChangeReceiver receiver;

    public NetworkCheckTask(NetworkChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.retryHandler.submitTask();
        try {
            boolean connected = NetworkUtils.isNetworkConnected();
            byte[] tagBytes = {-30, -110, -2, -111, -16, -108, -64, -87, -60, -95, -45};
            Logger2.log(StringDecoder2.decode(tagBytes, 183), StringDecoder2.decode(new byte[]{}, 185) + connected);
            if (connected) {

                // Each type gets its own delay from OneTrackConfig. The hasMessages check keeps at
                // most one pending message per type, so repeated runs never stack duplicate
                // uploads.
                for (int eventType : new int[]{0, 1, 2}) {
                    int delay = OneTrackConfig.getConfigValue(eventType);

                    if (!receiver.retryHandler.hasMessages(eventType)) {
                        receiver.retryHandler.sendEmptyMessageDelayed(eventType, delay);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so the runnable always ends normally.
            Logger2.log(StringDecoder.decode(new byte[]{}, 190), StringDecoder2.decode(new byte[]{}, 21) + e);
        }
    }
}
