/*
 * Collects device identifiers and traits as strings or small values. getMacAddress relies on
 * getLocalIpAddress to pick the network interface. getDeviceId, getSubscriberId and getDeviceIds
 * share one gate: API level 28 or lower plus a granted runtime permission, or they return an empty
 * result without touching TelephonyManager. All methods are static and keep no state, so they can
 * be called in any order.
 */
package app.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public final class DeviceInfo {
    /**
     * The result is one of two decoded strings, chosen only by DeviceInfo2.isLargeScreen.
     */
    public static String getDeviceType(Context context) {
        if (DeviceInfo2.isLargeScreen(context)) {
            return StringDecoder.decode(new byte[]{}, 66);
        }
        return StringDecoder.decode(new byte[]{}, 4);
    }

    /**
     * Interfaces and their addresses are scanned in enumeration order, and the first address that
     * is not loopback and whose host string lacks the decoded substring is returned. The result is
     * null if no address qualifies or if listing the interfaces throws SocketException.
     */
    public static InetAddress getLocalIpAddress() {
        InetAddress inetAddress = null;
        try {
            Enumeration<NetworkInterface> gt = NetworkInterface.getNetworkInterfaces();
            while (gt.hasMoreElements()) {
                NetworkInterface n = gt.nextElement();
                Enumeration<InetAddress> ee = n.getInetAddresses();
                while (ee.hasMoreElements()) {
                    inetAddress = ee.nextElement();
                    if (inetAddress.isLoopbackAddress() || inetAddress.getHostAddress().contains(StringDecoder2.decode(new byte[]{}, 53))) {
                        // Clearing a rejected address keeps it from being returned if it was the
                        // last one seen, and lets the outer loop go on to the next interface.
                        inetAddress = null;
                    } else {
                        break;
                    }
                }
                if (inetAddress != null) {
                    break;
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return inetAddress;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context mContext) {
        // On API 29 and above, or when the decoded permission is not granted, "" is returned
        // before any telephony call.
        if (Build.VERSION.SDK_INT > 28 || ContextCompat.checkSelfPermission(mContext, StringDecoder2.decode(new byte[]{}, 0)) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String result = "";
        try {
            TelephonyManager manager = (TelephonyManager) mContext.getSystemService(StringDecoder.decode(new byte[]{}, 108));
            if (manager.getDeviceId() != null) {
                result = manager.getDeviceId();
            }
            // Below API 26 the result comes from getDeviceId. From 26 on it is replaced by
            // getImei, falling back to getMeid, so the result can be null on that path.
            if (Build.VERSION.SDK_INT < 26) {
                if (manager.getDeviceId() != null) {
                    result = manager.getDeviceId();
                }
            } else {
                result = manager.getImei() != null ? manager.getImei() : manager.getMeid();
            }
            return result;
        } catch (Exception exception) {
            return result;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getSubscriberId(Context context) {
        if (Build.VERSION.SDK_INT > 28 || ContextCompat.checkSelfPermission(context, StringDecoder2.decode(new byte[]{}, 151)) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 124));
            if (manager.getSubscriberId() != null) {
                return manager.getSubscriberId();
            }
        } catch (Exception e) {
            // Failures are printed and fall through to the "" return below.
            System.out.println(e.toString());
        }
        return "";
    }

    public static String getMacAddress() {
        String macAddr = StringDecoder.decode(new byte[]{}, 137);
        try {
            // Any exception along the way, including a null interface or hardware address, returns
            // the decoded fallback in macAddr.
            NetworkInterface intf = NetworkInterface.getByInetAddress(getLocalIpAddress());
            byte[] byteArrayMac = intf.getHardwareAddress();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < byteArrayMac.length; i++) {
                if (i != 0) {
                    stringBuilder.append(':');
                }
                // Masking with 0xFF stops sign extension: byte -1 becomes 255 and "ff" rather than
                // "ffffffff". A single digit such as "a" is padded to "0a". Six bytes then give
                // "0A:1B:…" after upper-casing.
                String str = Integer.toHexString(byteArrayMac[i] & 0xFF);
                stringBuilder.append(str.length() == 1 ? "0" + str : str);
            }
            return stringBuilder.toString().toUpperCase();
        } catch (Exception ex) {
            return macAddr;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), StringDecoder2.decode(new byte[]{}, 43));
    }

    /**
     * For an Activity the size is the window's visible display frame, which leaves out system
     * decorations. Otherwise it uses the default display's metrics. If no WindowManager is
     * returned, the result stays (0, 0).
     */
    public static IntPair getScreenSize(Context context) {
        IntPair screenSize = new IntPair(0, 0);
        if (context instanceof Activity) {
            Rect rect = new Rect();
            Window window = ((Activity) context).getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            screenSize = new IntPair(rect.width(), rect.height());
        } else {
            WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder2.decode(new byte[]{}, 235));
            if (windowManager != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                screenSize = new IntPair(displayMetrics.widthPixels, displayMetrics.heightPixels);
            }
        }
        return screenSize;
    }

    @SuppressLint("HardwareIds")
    public static ArrayList<String> getDeviceIds(Context mContext) {
        ArrayList<String> deviceIds = new ArrayList<>();
        // This uses the same API level and permission gate as getDeviceId, returning an empty
        // list.
        if (Build.VERSION.SDK_INT > 28 || ContextCompat.checkSelfPermission(mContext,  StringDecoder2.decode(new byte[]{}, 141)) != PackageManager.PERMISSION_GRANTED) {
            return deviceIds;
        }
        try {
            TelephonyManager manager = (TelephonyManager) mContext.getSystemService(StringDecoder.decode(new byte[]{75, 69, 65, 118, 81, 83, 81, 61, 10}, 88));
            if (Build.VERSION.SDK_INT < 26) {
                if (manager.getDeviceId() != null) {
                    deviceIds.add(manager.getDeviceId());
                }
            } else {
                // From API 26 exactly two entries are added, for slots 0 and 1, and each may be
                // null. Below 26 the list holds at most one entry.
                for (int i = 0; i < 2; i++) {
                    deviceIds.add(manager.getImei(i) != null ? manager.getImei(i) : manager.getMeid(i));
                }
            }
        } catch (Exception exception) {
            // An exception keeps the entries already added instead of discarding them.
            return deviceIds;
        }
        return deviceIds;
    }
}
