// Stand-in for the Mimo ad SDK's shared Gson instance (com.miui.zeus.mimo.sdk.utils.GsonHolder).
package com.miui.zeus.mimo.sdk.utils;

import com.google.gson.Gson;

public class GsonHolder {
    private static final Gson GSON = new Gson();

    public static Gson b() {
        return GSON;
    }
}
