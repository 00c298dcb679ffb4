/*
 * Supplies an SdkInitializer subclass whose lifecycle callbacks write a log entry and perform no
 * other setup.
 */
package com.talmetec.init;

import android.app.Application;
import android.content.Context;

import com.jd.ad.sdk.init.SdkInitializer;

import app.device.LogUtils;
import app.strings.ByteStringDecoder;

public class AnalyticsInitializer extends SdkInitializer {
    /**
     * Used as the first argument of both LogUtils.log calls below.
     */
    public String appKey = ByteStringDecoder.decode(new byte[]{}, 114);

    @Override
    public int getVersion() {
        // Always reports version 0.
        return 0;
    }

    @Override
    public void initialize(Application application, Context context) {
        // Logs a fixed decoded message and ignores both the Application and the Context.
        LogUtils.log(appKey, ByteStringDecoder.decode(new byte[]{}, 228));
    }

    @Override
    public void attachApplication(Application application) {
        // Logs a different fixed message; the Application is not used.
        LogUtils.log(appKey, ByteStringDecoder.decode(new byte[]{}, 21));
    }

}
