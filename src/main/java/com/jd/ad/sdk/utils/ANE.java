/*
 * Static wrappers around two native methods. The library loads once when the class initializes,
 * and each wrapper turns a null or empty native result into an empty string.
 */
package com.jd.ad.sdk.utils;

import android.text.TextUtils;

public class ANE {

    static {
        System.loadLibrary("");
    }

    public synchronized static String decrypt(String input) {
        String ret = b(input);
        return TextUtils.isEmpty(ret) ? "" : ret;
    }

    public native static String a(String temp);

    public synchronized static String decryptSafe(String input) {
        String ret = a(input);
        return TextUtils.isEmpty(ret) ? "" : ret;
    }

    public native static String b(String input);
}
