/*
 * Builds and edits URL query strings and computes a request signature. buildQuery form-encodes
 * name/value pairs into one string. replaceParam and replaceParams rewrite parameter values inside
 * an existing URL by regular expression, and hasAnyQueryParam tests a URL for any name in a list.
 * buildSignedQuery hashes app credentials, a canonical sorted parameter string and a timestamp.
 * The methods share no state and can be called in any order.
 */
package app.ads.util;

import android.net.Uri;
import android.text.TextUtils;

import app.net.http.request.NameValuePair;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import app.sdk.support.Logger2;
import app.device.HashUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UrlUtils {
    /**
     * Pairs with a null value are skipped, and a null or empty list gives an empty string. An
     * encoding failure on any pair, such as a null name, aborts the whole query and returns null
     * after logging the error and the pair.
     */
    public static String buildQuery(List<NameValuePair> list) {
        StringBuffer stringBuffer = new StringBuffer();
        if (list != null) {
            for (NameValuePair nameValuePair : list) {
                try {
                    if (nameValuePair.getValue() != null) {
                        // Each kept pair adds its encoded name, a separator, its encoded value and
                        // a terminator; the deleteCharAt below removes exactly one character from
                        // the end.
                        stringBuffer.append(URLEncoder.encode(nameValuePair.getName(), StringDecoder.decode(new byte[0], 10))).append(StringDecoder2.decode(new byte[0], 203)).append(URLEncoder.encode(nameValuePair.getValue(), StringDecoder2.decode(new byte[0], 33))).append(StringDecoder2.decode(new byte[0], 192));
                    }
                } catch (Exception e) {
                    Logger2.info(StringDecoder2.decode(new byte[0], 114), StringDecoder2.decode(new byte[0], 97) + e.toString());
                    Logger2.info(StringDecoder2.decode(new byte[0], 222), StringDecoder.decode(new byte[0], 25) + nameValuePair.toString());
                    return null;
                }
            }
        }
        // Drop the trailing separator.
        return (stringBuffer.length() > 0 ? stringBuffer.deleteCharAt(stringBuffer.length() - 1) : stringBuffer).toString();
    }

    public static String replaceParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        // Inputs that are blank after trimming return the original url untouched; otherwise the
        // trimmed url is returned even when nothing matches.
        String trimmedUrl = url.trim();
        String trimmedKey = key.trim();
        // The key goes into the pattern unescaped, so regex metacharacters in it act as pattern
        // syntax. replaceAll reads '$' or '\' in value as replacement syntax, and a null value is
        // inserted as the text "null".
        return (TextUtils.isEmpty(trimmedUrl) || TextUtils.isEmpty(trimmedKey)) ? url : trimmedUrl.replaceAll(StringDecoder.decode(new byte[0], 87) + trimmedKey + StringDecoder2.decode(new byte[0], 65), trimmedKey + StringDecoder2.decode(new byte[0], 8) + value);
    }

    public static String replaceParams(String url, Map<String, String> map) {
        if (!TextUtils.isEmpty(url) && map != null && !map.isEmpty()) {
            // Replacements run in the map's iteration order, each on the previous result, so a
            // value inserted for one key can be matched by a later key.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry != null) {
                    url = replaceParam(url, entry.getKey(), entry.getValue());
                }
            }
        }
        return url;
    }

    public static boolean hasAnyQueryParam(String url, List<String> list) {
        if (!TextUtils.isEmpty(url) && list != null && !list.isEmpty()) {
            Uri uri = null;
            try {
                uri = Uri.parse(url);
            } catch (Exception unused) {
            }
            if (uri == null) {
                return false;
            }
            // A URL without a query, or one whose names share nothing with the list, gives false;
            // an opaque URI such as a mailto: link makes getQueryParameterNames throw
            // UnsupportedOperationException, which is not caught here.
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            if (queryParameterNames != null && !queryParameterNames.isEmpty()) {
                Iterator<String> it = list.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    if (queryParameterNames.contains(it.next())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String buildSignedQuery(
        String appId, String appToken, List<NameValuePair> params, String timestamp) {
        StringBuilder urlEncodedParams = new StringBuilder();
        StringBuilder sortedEncodedParams = new StringBuilder();
        // With null params the credential prefix and the parameter list are both left out, so only
        // the trailing part and the timestamp are hashed.
        if (params != null) {
            urlEncodedParams.append(StringDecoder.decode(new byte[] {}, 182));
            urlEncodedParams.append(StringDecoder.decode(new byte[] {}, 69));
            urlEncodedParams.append(appId);
            urlEncodedParams.append(StringDecoder2.decode(new byte[] {}, 205));
            urlEncodedParams.append(appToken);
            urlEncodedParams.append(StringDecoder.decode(new byte[] {}, 229));
            // Parameters are de-duplicated by name (the last one wins) and sorted by name
            Map<String, NameValuePair> uniquePairs = new HashMap<>();
            List<String> keys = new ArrayList<>();
            for (NameValuePair param : params) {
                // Null pairs and pairs with an empty name are dropped before de-duplication.
                if (param == null || TextUtils.isEmpty(param.getName())) {
                    continue;
                }
                String name = param.getName();
                if (!uniquePairs.containsKey(name)) {
                    keys.add(name);
                }
                uniquePairs.put(name, param);
            }
            // Pairs (b,2),(a,1),(b,3) give keys [b,a], which sort to [a,b], with values a=1 and
            // b=3. The sort uses String natural order, so uppercase names come before lowercase
            // ones.
            Collections.sort(keys);

            for (String key : keys) {
                if (sortedEncodedParams.length() > 0) {
                    sortedEncodedParams.append(StringDecoder.decode(new byte[] {}, 120));
                }
                sortedEncodedParams.append(URLEncoder.encode(key));
                sortedEncodedParams.append(StringDecoder.decode(new byte[] {}, 109));
                // A null value makes URLEncoder.encode throw NullPointerException, which leaves
                // this method; the one-argument encode uses the platform default charset.
                sortedEncodedParams.append(URLEncoder.encode(uniquePairs.get(key).getValue()));
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(urlEncodedParams);
        sb.append(sortedEncodedParams);
        sb.append(StringDecoder2.decode(new byte[] {}, 255));
        sb.append(timestamp);
        // The digest covers prefix, credentials, sorted parameters, trailing part and timestamp in
        // that order, so changing any piece or its position changes the signature.
        return HashUtils.md5(sb.toString());
    }
}
