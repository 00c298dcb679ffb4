/*
 * Signs parameters with HMAC-SHA1: buildSignBase sorts and joins the pairs, and sign hex-encodes
 * the digest under the given key.
 */
package app.monitor;

import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signs request parameters: key=value pairs sorted by key and joined with '&', HMAC-SHA1 with the app key, hex. */
public class ParamSigner {
    public static String buildSignBase(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by String order whatever the caller's map order, e.g. {b=2, a=1}
        // gives "a=1&b=2"; keys and values are not escaped.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    public static String sign(Map<String, String> params, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((key == null ? "" : key).getBytes("UTF-8"), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(buildSignBase(params).getBytes("UTF-8"))) {
            // Masking with 0xff keeps each byte non-negative, so -1 prints as "ff"; the 20-byte
            // digest yields 40 lowercase hex characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
