/*
 * Returns the stored client id, and on first use creates a random UUID and saves it.
 */
package com.xiaomi.onetrack.util;

import android.text.TextUtils;

import java.util.UUID;

/** The install's client id: made once and kept. */
public class ClientIdHelper {
    private static final ClientIdHelper INSTANCE = new ClientIdHelper();

    public static ClientIdHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two first calls cannot each create and store a different UUID. An empty
     * stored value counts as missing.
     */
    public synchronized String getClientId() {
        String id = PrefsUtil.getClientId();
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PrefsUtil.setClientId(id);
        }
        return id;
    }
}
