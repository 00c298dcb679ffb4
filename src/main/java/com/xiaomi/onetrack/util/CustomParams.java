package com.xiaomi.onetrack.util;

import org.json.JSONObject;

import java.util.Map;

/** The caller's own parameters of one event. */
public class CustomParams {
    private final Map<String, Object> params;

    public CustomParams(Map<String, Object> params) {
        this.params = params;
    }

    public JSONObject getParams() {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
                } catch (Exception ignored) {
                    // a null key has no place in the JSON
                }
            }
        }
        return json;
    }
}
