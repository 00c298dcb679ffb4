package com.xiaomi.onetrack.util;

import android.content.Context;

import com.xiaomi.onetrack.util.oaid.helpers.ServiceOaidHelper;

/** The OAID on the maker's own system: its identifier service answers it. */
public class MiuiUtils {

    public static String getOaid(Context context) {
        return new ServiceOaidHelper().getOaid(context);
    }
}
