package app.ads.util;

import android.text.TextUtils;

import app.net.http.request.NameValuePair;
import app.device.HashUtils;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UrlUtils {

    public static String buildSignedQuery(
        String appId, String appToken, List<NameValuePair> params, String timestamp) {
        StringBuilder urlEncodedParams = new StringBuilder();
        StringBuilder sortedEncodedParams = new StringBuilder();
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
                if (param == null || TextUtils.isEmpty(param.getName())) {
                    continue;
                }
                String name = param.getName();
                if (!uniquePairs.containsKey(name)) {
                    keys.add(name);
                }
                uniquePairs.put(name, param);
            }
            Collections.sort(keys);

            for (String key : keys) {
                if (sortedEncodedParams.length() > 0) {
                    sortedEncodedParams.append(StringDecoder.decode(new byte[] {}, 120));
                }
                sortedEncodedParams.append(URLEncoder.encode(key));
                sortedEncodedParams.append(StringDecoder.decode(new byte[] {}, 109));
                sortedEncodedParams.append(URLEncoder.encode(uniquePairs.get(key).getValue()));
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(urlEncodedParams);
        sb.append(sortedEncodedParams);
        sb.append(StringDecoder2.decode(new byte[] {}, 255));
        sb.append(timestamp);
        return HashUtils.md5(sb.toString());
    }
}
