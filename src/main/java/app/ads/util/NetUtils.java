/*
 * Classifies the device's current connection and reports network identifiers. getNetworkType reads
 * the active connection from ConnectivityManager, reporting -1 for an unmetered link and otherwise
 * the telephony network type. toNetState buckets that number into NetState values, and
 * getNetState, refreshNetState, getNetStateName, isWifi and isAllowed all build on that pair.
 * getOperatorCode and getLocalIp read the subscriber ID and the first non-loopback IPv4 address,
 * and getLocalIpBase64 encodes the latter. The lookups that touch system services catch their own
 * exceptions and answer null or 0 instead of throwing.
 */
package app.ads.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import com.miui.zeus.mimo.sdk.utils.network.AdNetType;
import com.miui.zeus.mimo.sdk.utils.network.NetState;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

public final class NetUtils {
    public static String getOperatorCode(Context context) {
        try {
            // The looked-up service is cast to TelephonyManager; a wrong service, a null manager
            // or a denied subscriber-ID read throws, and the catch turns that into null.
            String subscriberId = ((TelephonyManager) context.getSystemService(StringDecoder2.decode(new byte[0], 124))).getSubscriberId();
            // IDs shorter than five characters are rejected, so the substring below never goes out
            // of range; a 15-digit ID yields its first five digits.
            if (TextUtils.isEmpty(subscriberId) || subscriberId.length() < 5) {
                return null;
            }
            return subscriberId.substring(0, 5);
        } catch (Exception unused) {
            return null;
        }
    }

    public static NetState toNetState(int i) {
        // -1 is getNetworkType's marker for an unmetered connection; 0, its answer when offline or
        // on error, and any unlisted value fall to NONE.
        switch (i) {
            case -1:
                return NetState.WIFI;
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
            case 16:
                return NetState.MN2G;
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
                return NetState.MN3G;
            case 13:
            case 18:
            case 19:
            case 20:
                return NetState.MN4G;
            default:
                return NetState.NONE;
        }
    }

    public static NetState getNetState(Context context) {
        return toNetState(getNetworkType(context));
    }

    /**
     * True whenever the current state is anything but NONE; it only reads the state and stores
     * nothing.
     */
    public static boolean refreshNetState(Context context) {
        return getNetState(context) != NetState.NONE;
    }

    public static String getNetStateName(Context context) {
        return getNetState(context).name();
    }

    // Returns -1 for an unmetered connection, 0 when not connected, else the telephony network type.
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[0], 201));
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Connecting networks count too, so a link still being set up is classified as if it
            // were up.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                boolean metered = true;
                // From API 16 the metered flag decides, so any unmetered network, Wi-Fi or not,
                // yields -1 and is later reported as WIFI, while a metered Wi-Fi falls through to
                // the telephony type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    metered = connectivityManager.isActiveNetworkMetered();
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    metered = false;
                }
                return metered ? ((TelephonyManager) context.getSystemService(StringDecoder2.decode(new byte[0], 123))).getNetworkType() : -1;
            }
            return 0;
        } catch (Exception unused) {
            return 0;
        }
    }

    public static boolean isWifi(Context context) {
        return NetState.WIFI.equals(getNetState(context));
    }

    public static String getLocalIpBase64() {
        String localIp = getLocalIp();
        if (TextUtils.isEmpty(localIp)) {
            return null;
        }
        String str = "";
        try {
            return Base64.encodeToString(localIp.getBytes(), Base64.NO_WRAP);
        } catch (Exception unused) {
            return str;
        }
    }

    /**
     * The AdNetType check matching the current state decides; an offline device, or a state with
     * no matching check here, is never allowed.
     */
    public static boolean isAllowed(Context context, int i) {
        NetState netState = getNetState(context);
        if (netState == NetState.NONE) {
            return false;
        }
        if (netState == NetState.WIFI) {
            return AdNetType.isWifiAllowed(i);
        }
        if (netState == NetState.MN2G) {
            return AdNetType.is2GAllowed(i);
        }
        if (netState == NetState.MN3G) {
            return AdNetType.is3GAllowed(i);
        }
        if (netState == NetState.MN4G) {
            return AdNetType.is4GAllowed(i);
        }
        return false;
    }

    public static String getLocalIp() {
        try {
            // A null enumeration from getNetworkInterfaces makes Collections.list throw, and the
            // catch turns that into null.
            Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (it.hasNext()) {
                // Interfaces and their addresses are taken in enumeration order and the first
                // non-loopback IPv4 address wins; IPv6 addresses are skipped.
                for (InetAddress inetAddress : Collections.list(((NetworkInterface) it.next()).getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
            return null;
        } catch (Exception unused) {
            return null;
        }
    }
}
