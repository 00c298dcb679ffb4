package com.xiaomi.onetrack.util;

import org.json.JSONObject;

/**
 * The engine's server addresses. Their values are hidden in the app (not in the code), so they start
 * empty; a fetched config may set them (the key names are this class's own: the code gives none).
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private volatile String baseUrl = "";
    private volatile String serverUrl = "";
    private volatile String uploadUrl = "";
    private volatile String configUrl = "";

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public void applyConfig(JSONObject config) {
        baseUrl = config.optString("base_url", baseUrl);
        serverUrl = config.optString("server_url", serverUrl);
        uploadUrl = config.optString("upload_url", uploadUrl);
        configUrl = config.optString("config_url", configUrl);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getConfigUrl() {
        return configUrl;
    }
}
