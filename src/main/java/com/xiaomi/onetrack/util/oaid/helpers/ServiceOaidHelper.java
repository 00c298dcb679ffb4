package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.Context;

import identifier.aidl.IdentifierManager;

/** The OAID from the device's bound identifier service; "" when the service is absent. */
public class ServiceOaidHelper {

    public String getOaid(Context context) {
        try {
            // the code names no key for the OAID
            return IdentifierManager.SingletonHolder.INSTANCE.getId(context, null);
        } catch (Exception e) {
            return "";
        }
    }
}
