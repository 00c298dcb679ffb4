package com.xiaomi.onetrack;

/** The engine's settings, made by its Builder. */
public class Configuration {
    private final OneTrack.Mode mode;
    private final String channel;
    private final String appId;

    private Configuration(Builder builder) {
        mode = builder.mode;
        channel = builder.channel;
        appId = builder.appId;
    }

    /** No builder call sets an international build. */
    public boolean isInternational() {
        return false;
    }

    /** Ad events are counted under the app's own id (no other is set). */
    public String getAdEventAppId() {
        return appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public OneTrack.Mode getMode() {
        return mode;
    }

    /** No plugin id is set. */
    public String getPluginId() {
        return "";
    }

    public static class Builder {
        private OneTrack.Mode mode;
        private String channel;
        private String appId;

        /** Accepted; the engine has no exception catcher of its own. */
        public Builder setExceptionCatcherEnable(boolean enable) {
            return this;
        }

        public Builder setMode(OneTrack.Mode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /** Accepted; the engine tracks no Activity by itself. */
        public Builder setAutoTrackActivityAction(boolean autoTrack) {
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
