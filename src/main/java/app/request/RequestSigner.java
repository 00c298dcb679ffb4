package app.request;

import app.device.HashUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** Signs a request's parameters in place: adds a timestamp and the MD5 of the sorted key=value pairs. */
public class RequestSigner {
    public static HashMap<String, String> signParams(HashMap<String, String> params) {
        if (params == null) {
            return null;
        }
        params.remove("sign");
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        params.put("sign", HashUtils.md5(sb.toString()));
        return params;
    }
}
