package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.Context;

import identifier.provider.query.ValueProvider;

/** The OAID from the device's id content provider; "" when none answers. */
public class ProviderOaidHelper {

    public String getOaid(Context context) {
        try {
            String oaid = new ValueProvider(context).queryValue(0, null);
            return oaid == null ? "" : oaid;
        } catch (Exception e) {
            return "";
        }
    }
}
