/*
 * Holds one event passed in through the API, with the two IMEI values, timestamp, app id and
 * channel it carried. All fields are set once in the constructor and read back through plain
 * getters.
 */
package com.xiaomi.onetrack.api;

/** An event handed in through the engine's API, with the ids it carries itself. */
public class ApiEvent {
    private final String eventName;
    private final String imeiPrimary;
    private final String imeiSecondary;
    /**
     * Kept in whatever unit the caller passed; nothing here converts or checks it.
     */
    private final long timestamp;
    private final String appId;
    private final String channel;

    /**
     * Each argument is stored exactly as given, so a null string reaches its getter unchanged.
     */
    public ApiEvent(String eventName, String imeiPrimary, String imeiSecondary, long timestamp, String appId, String channel) {
        this.eventName = eventName;
        this.imeiPrimary = imeiPrimary;
        this.imeiSecondary = imeiSecondary;
        this.timestamp = timestamp;
        this.appId = appId;
        this.channel = channel;
    }

    public String getEventName() {
        return eventName;
    }

    public String getImeiPrimary() {
        return imeiPrimary;
    }

    public String getImeiSecondary() {
        return imeiSecondary;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }
}
