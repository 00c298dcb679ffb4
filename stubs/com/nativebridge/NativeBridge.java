// Stand-in for com.nativebridge.NativeBridge, the JNI bridge whose native library is not part of the app:
// plain Java answers per called method (keeps the ad id, returns ids as given, no native ad response).
package com.nativebridge;

public class NativeBridge {
    public static String adId = "";

    public static void setAdId(String id) {
        adId = id == null ? "" : id;
    }

    public static String normalizeId(String id) {
        return id;
    }

    /** The native ad response for a format; the native side is missing, so there is none. */
    public static String fetchResponse(String format, int configId, int priceFactor, int geoCode, int languageCode, int flags) {
        return "";
    }
}
