/*
 * Caches one OAID string per process, reached through a lazily created singleton. getOaid refuses
 * the main thread and returns the cached value once it is non-empty. Otherwise it makes one lookup
 * per call and counts each one, and after three lookups without a result it stops querying and
 * keeps returning the cached value. On devices flagged by LogFilter the value comes from
 * MiuiUtils. Elsewhere a provider-based helper is tried first and a service-based helper second.
 */
package com.xiaomi.onetrack.util.oaid;

import android.content.Context;

import com.xiaomi.onetrack.util.LogFilter;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.MiuiUtils;
import app.device.MainHandler;
import com.xiaomi.onetrack.util.oaid.helpers.ProviderOaidHelper;
import com.xiaomi.onetrack.util.oaid.helpers.ServiceOaidHelper;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class OaidProvider {
    private static final String TAG = "";
    /**
     * Volatile so that, with the double-checked lock in getInstance, other threads never see a
     * partly built instance.
     */
    private static volatile OaidProvider sInstance = null;
    private final int MAX_RETRY_COUNT = 3;
    private volatile boolean mLoading = false;
    private volatile String mOaid = "";
    /**
     * Counts lookups made while no value was cached, successful ones included. Once it reaches
     * MAX_RETRY_COUNT, hasExceededRetries stops further lookups.
     */
    private volatile int mRetryCount = 0;

    public OaidProvider() {
    }

    public static OaidProvider getInstance() {
        if (sInstance == null) {
            synchronized (OaidProvider.class) {
                if (sInstance == null) {
                    sInstance = new OaidProvider();
                }
            }
        }
        return sInstance;
    }

    private boolean hasExceededRetries() {
        return this.mRetryCount >= MAX_RETRY_COUNT;
    }

    /**
     * Must run off the main thread. On the main thread it throws IllegalStateException when
     * Logger2.DEBUG is set, and otherwise logs and returns an empty string, before it ever reads
     * the cache.
     */
    public String getOaid(Context context) {
        synchronized (this.mOaid) {
            if (MainHandler.isMainThread()) {
                if (Logger2.DEBUG) {
                    throw new IllegalStateException(StringDecoder2.decode(new byte[]{}, 134));
                } else {
                    Logger2.logError(TAG, StringDecoder.decode(new byte[]{}, 178));
                    return "";
                }
            } else if (this.mOaid != null && !this.mOaid.equals("")) {
                return this.mOaid;
            } else {
                // Example: three calls that each find no value raise mRetryCount to 3, so the
                // fourth call returns the empty cached value without querying again.
                if (hasExceededRetries()) {
                    Logger2.log(TAG, StringDecoder.decode(new byte[]{}, 157));
                    return this.mOaid;
                }
                if (LogFilter.isXiaomiDevice()) {
                    // The result is cached as returned, even if empty, and an empty result still
                    // uses up one lookup.
                    this.mOaid = MiuiUtils.getOaid(context);
                    this.mRetryCount++;
                } else {
                    // A null or empty result here moves on to ServiceOaidHelper within the same
                    // call, and both helpers failing together costs only one lookup.
                    String oaid = new ProviderOaidHelper().getOaid(context);
                    if (oaid == null || oaid.equals("")) {
                        String serviceOaid = new ServiceOaidHelper().getOaid(context);
                        if (serviceOaid == null || serviceOaid.equals("")) {
                            this.mRetryCount++;
                        } else {
                            this.mOaid = serviceOaid;
                            this.mRetryCount++;
                            return serviceOaid;
                        }
                    } else {
                        this.mOaid = oaid;
                        this.mRetryCount++;
                        return oaid;
                    }
                }
                return this.mOaid;
            }
        }
    }
}
