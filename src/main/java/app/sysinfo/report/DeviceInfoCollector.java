/*
 * Builds three JSON objects by filling them with values from device, network and SDK helper
 * classes under keys produced by the string decoders. They describe the device, the host app or a
 * named package, and locale, network and identifier details. Each builder catches any exception
 * thrown while filling, logs it, and returns whatever was put so far, so a caller may get a
 * partial object. The package builders instead return null on bad input. Several entries depend on
 * whether DeviceInfo2 reports a MIUI ROM, which adds or swaps the fields written.
 */
package app.sysinfo.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.clientinfo.AdvertisingIdHelper;

import app.util.DeviceInfo2;
import app.sdk.support.Logger2;
import app.util.SdkContext;
import app.uuid.UuidUtils;
import app.deviceinfo.DeviceInfo;
import app.ads.util.NetUtils;

import java.util.Locale;

import org.json.JSONObject;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public final class DeviceInfoCollector {
  /**
   * Fills screen sides, density, build model and device, OS and ROM details and the manufacturer,
   * then the MIUI-only extras.
   */
  public static JSONObject collectDeviceInfo(Context context) {
    JSONObject result = new JSONObject();
    try {
      result.put(StringDecoder2.decode(new byte[]{}, 42), DeviceInfo.getMinScreenSide(context));
      result.put(StringDecoder.decode(new byte[]{}, 115), DeviceInfo.getMaxScreenSide(context));
      // The cast drops any fraction of the density, so 2.75 becomes 2.
      result.put(StringDecoder2.decode(new byte[]{}, 139), (int) DeviceInfo.getDensity(context));
      result.put(StringDecoder.decode(new byte[]{}, 100), android.os.Build.MODEL);
      result.put(StringDecoder.decode(new byte[]{}, 52), android.os.Build.DEVICE);
      result.put(StringDecoder2.decode(new byte[]{}, 198), DeviceInfo.getOsVersion(context));
      result.put(StringDecoder.decode(new byte[]{}, 171), DeviceInfo.getBuildIncremental());
      result.put(StringDecoder2.decode(new byte[]{}, 189), DeviceInfo.getSystemModel());
      result.put(StringDecoder2.decode(new byte[]{}, 172), DeviceInfo2.getRomName());
      result.put(StringDecoder.decode(new byte[]{}, 167), android.os.Build.MANUFACTURER.toLowerCase(Locale.US));
      result.put(StringDecoder.decode(new byte[]{}, 95), DeviceInfo2.isMiuiRom());
      // Unlike the other entries, this value is a fixed decoded string, not a reading from the
      // device.
      result.put(StringDecoder.decode(new byte[]{}, 7), StringDecoder.decode(new byte[]{}, 161));
      // The MIUI check is made again here, so the two ROM entries below appear only when
      // DeviceInfo2 reports MIUI.
      if (DeviceInfo2.isMiuiRom()) {
        result.put(StringDecoder.decode(new byte[]{}, 42), DeviceInfo.getRomVersion());
        result.put(StringDecoder.decode(new byte[]{}, 205), DeviceInfo.getManufacturerProp());
      }
    } catch (Exception e) {
      // A failing put stops the filling at that point; entries already put stay, and the object is
      // still returned.
      Logger2.errorTrace(StringDecoder2.decode(new byte[]{}, 108), StringDecoder2.decode(new byte[]{}, 7), e);
    }
    return result;
  }

  /**
   * Reports the calling app by passing its own package name on, and returns null for a null
   * context.
   */
  public static JSONObject collectAppInfo(Context context) {
    if (context == null) {
      return null;
    }
    String packageName = context.getPackageName();
    return collectPackageInfo(context, packageName);
  }

  public static JSONObject collectPackageInfo(Context context, String packageName) {
    // Returns null, not an empty object, when the context is null or the package name is null or
    // empty.
    if (context == null || TextUtils.isEmpty(packageName)) {
      return null;
    }
    JSONObject result = new JSONObject();
    try {
      result.put(StringDecoder2.decode(new byte[]{}, 24), DeviceInfo.getSystemTag());
      result.put(StringDecoder2.decode(new byte[]{}, 60), packageName);
      result.put(StringDecoder2.decode(new byte[]{}, 68), DeviceInfo.getVersionCode(context, packageName));
    } catch (Exception e) {
      Logger2.errorTrace(StringDecoder.decode(new byte[]{}, 98), StringDecoder.decode(new byte[]{}, 2), e);
    }
    return result;
  }

  /**
   * Writes locale, language, region, brand, network type, state and operator, a UUID and the
   * callback flag, then branches on MIUI.
   */
  public static JSONObject collectExtendedInfo(Context context) {
    JSONObject result = new JSONObject();
    try {
      result.put(StringDecoder.decode(new byte[]{}, 67), DeviceInfo.getLocaleString());
      result.put(StringDecoder2.decode(new byte[]{}, 173), DeviceInfo.getLanguage());
      result.put(StringDecoder2.decode(new byte[]{}, 133), DeviceInfo.getRegion());
      result.put(StringDecoder2.decode(new byte[]{}, 100), DeviceInfo.getSystemBrand());
      result.put(StringDecoder2.decode(new byte[]{}, 9), NetUtils.getNetworkType(context));
      result.put(StringDecoder2.decode(new byte[]{}, 236), NetUtils.getNetStateName(context));
      result.put(StringDecoder.decode(new byte[]{}, 133), NetUtils.getOperatorCode(context));
      result.put(StringDecoder2.decode(new byte[]{}, 227), UuidUtils.randomUuid());
      result.put(StringDecoder.decode(new byte[]{}, 181), SdkContext.isCallbackEnabled());
      // On MIUI only the advertising id from AdvertisingIdHelper and a reflective boolean are
      // added. Elsewhere, a hashed device id, a unique id, a reflective string, the Android ID, a
      // Base64 local IP and three ROM strings are written instead.
      if (DeviceInfo2.isMiuiRom()) {
        result.put(StringDecoder.decode(new byte[]{}, 10), AdvertisingIdHelper.d().c());
        result.put(StringDecoder.decode(new byte[]{}, 62), DeviceInfo2.checkReflectiveBoolean(context));
      } else {
        result.put(StringDecoder.decode(new byte[]{}, 246), DeviceInfo.getHashedDeviceId(context));
        result.put(StringDecoder.decode(new byte[]{}, 226), DeviceInfo.getUniqueId(context));
        result.put(StringDecoder.decode(new byte[]{}, 108), DeviceInfo2.getReflectiveString(context));
        result.put(StringDecoder.decode(new byte[]{}, 130), DeviceInfo.getAndroidId(context));
        result.put(StringDecoder2.decode(new byte[]{}, 169), NetUtils.getLocalIpBase64());
        result.put(StringDecoder.decode(new byte[]{}, 152), DeviceInfo2.getRomIncremental(context));
        result.put(StringDecoder2.decode(new byte[]{}, 1), DeviceInfo2.getRomDisplay(context));
        result.put(StringDecoder2.decode(new byte[]{}, 203), DeviceInfo2.getRomFingerprint(context));
      }
      // Put after the branch so both paths include the user agent, unless an earlier put threw.
      result.put(StringDecoder2.decode(new byte[]{}, 139), DeviceInfo.getUserAgent());
    } catch (Exception e) {
      Logger2.errorTrace(StringDecoder.decode(new byte[]{}, 230), StringDecoder2.decode(new byte[]{}, 201), e);
    }
    return result;
  }
}
