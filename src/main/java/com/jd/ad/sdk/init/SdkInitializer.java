/*
 * Abstract start-up contract: subclasses attach to the Application, initialize, and report a
 * version. isInitialized reads a flag that starts false.
 */
package com.jd.ad.sdk.init;

import android.app.Application;
import android.content.Context;

public abstract class SdkInitializer {
    public boolean initialized = false;

    public final boolean isInitialized() {
        return initialized;
    }

    public abstract void attachApplication(Application application);

    public abstract void initialize(Application application, Context context);

    public abstract int getVersion();
}
