/*
 * Holds CDN address strings as static constants, each decoded once when the class loads.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.os.Build;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

public class CdnDomainUrl {

    public static final String legacyCdnDomainUrl;
    public static final String primaryCdnDomainUrl;
    private static final int presetValueA = 454;
    private static final int presetValueB = 680;
    private static final int presetValueC = 1020;
    public static final String cdnHostUrl = ByteStringDecoder.decode(new byte[]{}, 10);

    static {
        // SDK_INT is read in the static initializer, so the choice between the two decoded values
        // is fixed for the process: one below JELLY_BEAN_MR2 (API 18), the other from API 18 up.
        legacyCdnDomainUrl = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? StringDecoder2.decode(new byte[]{}, 237) : StringDecoder2.decode(new byte[]{}, 82);
        primaryCdnDomainUrl = StringDecoder2.decode(new byte[]{}, 3);
    }

}
