package com.miui.zeus.mimo.sdk.server.cache;

import android.app.Application;

/**
 * Stand-in for the Mimo ad SDK's proxy to the system ad cache service, which is not on this
 * device: every request answers with a non-zero code (not served), so the SDK's own cache is used.
 */
public class MsaDiskLruCacheProxyService {

    public static final int NOT_SERVED = -1;

    public MsaDiskLruCacheProxyService(Application application) {
    }

    /** Asks the proxy to keep the given cache entry; non-zero = not done. */
    public int a(String key) {
        return NOT_SERVED;
    }

    /** Asks the proxy for the given cache entry; non-zero = not there. */
    public int b(String key) {
        return NOT_SERVED;
    }
}
