/*
 * Checks each key in a remote config list against the locally stored value and, where the remote
 * value is newer, queues a refresh message for that key after a random delay.
 */
package com.xiaomi.onetrack.cache;

import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger2;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("all")
public final class DelayedSendTask implements Runnable {
    public final JSONObject config;

    public DelayedSendTask(JSONObject config) {
        this.config = config;
    }

    @Override
    public void run() {
        int optInt;
        Logger2.d(StringDecoder2.decode(new byte[]{}, 67), StringDecoder2.decode(new byte[]{}, 51));
        // No work is done when the list field is absent.
        JSONArray items = this.config.optJSONArray(StringDecoder2.decode(new byte[]{}, 217));
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                // A null entry yields an empty key and is skipped by the check below.
                String key = item == null ? "" : item.optString(StringDecoder.decode(new byte[]{}, 189));
                Logger2.d(StringDecoder2.decode(new byte[]{}, 89), StringDecoder.decode(new byte[]{}, 122) + key);
                if (!TextUtils.isEmpty(key)) {
                    boolean pending = false;
                    if (item == null) {
                        optInt = 0;
                    } else {
                        optInt = item.optInt(StringDecoder2.decode(new byte[]{}, 252));
                    }
                    int intValue = ConfigManager.getInstance().getIntValue(key);
                    boolean isRefreshDue = RemoteConfigManager.isRefreshDue(key);
                    // A key already flagged true in the pending map is not queued again, so
                    // repeated runs do not stack messages for the same key.
                    if (RemoteConfigManager.getPendingKeys().containsKey(key) && RemoteConfigManager.getPendingKeys().get(key).booleanValue()) {
                        pending = true;
                    }
                    Logger2.d(StringDecoder.decode(new byte[]{}, 111), StringDecoder2.decode(new byte[]{}, 224) + intValue
                            + StringDecoder.decode(new byte[]{}, 148) + optInt
                            + StringDecoder2.decode(new byte[]{}, 54) + isRefreshDue
                            + StringDecoder.decode(new byte[]{}, 133) + pending);
                    // Queues only when the remote value is positive and greater than the stored
                    // one and a refresh is due. For example, stored 3 and remote 5 with nothing
                    // pending is queued, while stored 5 and remote 5 is not.
                    if (optInt > 0 && optInt > intValue && isRefreshDue && !pending) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = key;
                        // Math.random() is in [0, 1), so the delay falls between 0 and 1,799,999
                        // ms.
                        long delay = (long) (Math.random() * 1800000.0d);
                        Logger2.d(StringDecoder2.decode(new byte[]{}, 27), StringDecoder.decode(new byte[]{}, 124) + delay + StringDecoder.decode(new byte[]{}, 120));
                        RemoteConfigManager.getHandler().sendMessageDelayed(message, delay);
                        // The key is marked pending right after the message is posted, so later
                        // runs skip it.
                        RemoteConfigManager.getPendingKeys().put(key, true);
                    }
                }
            }
        }
    }
}
