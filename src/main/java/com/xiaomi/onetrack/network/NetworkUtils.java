/*
 * Reports the device's connectivity through the platform ConnectivityManager as a yes/no connected
 * check and as a OneTrack.NetType for the active network. isNetworkConnected gets its Context from
 * AppContext, while getNetType takes one from the caller. Both read the active NetworkInfo and
 * catch any exception, logging it and falling back to false or UNKNOWN.
 */
package com.xiaomi.onetrack.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.util.Logger2;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class NetworkUtils {
    private static final String TAG = null;
    private static final int NET_SUBTYPE_16 = 16;
    private static final int NET_SUBTYPE_17 = 17;
    private static final int NET_SUBTYPE_18 = 18;
    private static final int NET_SUBTYPE_19 = 19;
    private static final int NET_SUBTYPE_20 = 20;

    @SuppressLint({"MissingPermission"})
    public static boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo;
        Context context = AppContext.getContext();
        if (context != null) {
            try {
                // A null service here makes the next call throw, and the catch below turns that
                // into a false result.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder2.decode(new byte[]{}, 20));
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    return activeNetworkInfo.isConnectedOrConnecting();
                }
            } catch (Exception e) {
                Logger2.log(StringDecoder2.decode(new byte[]{}, 120), StringDecoder2.decode(new byte[]{}, 102));
            }
        }
        return false;
    }

    /**
     * Same answer as isNetworkConnected, so a network that is still connecting also counts as
     * available.
     */
    public static boolean isAvailable() {
        return isNetworkConnected();
    }

    /**
     * Unlike isNetworkConnected, only a fully connected network counts here, and one still
     * connecting gives NOT_CONNECTED. Wi-Fi and Ethernet map directly and mobile is split by
     * subtype. Any other type, or a thrown exception (a null context included), ends in UNKNOWN.
     */
    public static OneTrack.NetType getNetType(Context context) {
        NetworkInfo activeNetworkInfo;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 85));
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                return OneTrack.NetType.NOT_CONNECTED;
            }
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return OneTrack.NetType.WIFI;
            }
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Subtype values are TelephonyManager NETWORK_TYPE codes. For example, 13 (LTE)
                // gives MOBILE_4G and 20 (NR) gives MOBILE_5G. A code that is not listed, such as
                // 0 for an unknown type, falls to the default and gives UNKNOWN.
                int subtype = activeNetworkInfo.getSubtype();
                // Map the mobile network subtype to its generation
                switch (subtype) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16:
                        return OneTrack.NetType.MOBILE_2G;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17:
                        return OneTrack.NetType.MOBILE_3G;
                    case 13:
                    case 18:
                    case 19:
                        return OneTrack.NetType.MOBILE_4G;
                    case 20:
                        return OneTrack.NetType.MOBILE_5G;
                    default:
                        return OneTrack.NetType.UNKNOWN;
                }
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return OneTrack.NetType.ETHERNET;
            }
        } catch (Exception e) {
            Logger2.logError(StringDecoder.decode(new byte[]{}, 118), StringDecoder2.decode(new byte[]{}, 209), e);
        }
        // Reached for network types other than Wi-Fi, mobile and Ethernet, and after a logged
        // exception.
        return OneTrack.NetType.UNKNOWN;
    }
}
