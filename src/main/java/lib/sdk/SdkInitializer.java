package lib.sdk;

import android.app.Application;

import app.device.KvStore;

/** The SDK's own start (SdkInitTask): opens its key-value store. */
public final class SdkInitializer {

    public static void initialize(Application application) {
        KvStore.init(application);
    }
}
