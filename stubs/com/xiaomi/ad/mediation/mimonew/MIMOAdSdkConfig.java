// Stand-in for the Xiaomi mediation ad SDK: init settings.
package com.xiaomi.ad.mediation.mimonew;

public class MIMOAdSdkConfig {
    public boolean debug, staging;

    public static class Builder {
        private final MIMOAdSdkConfig config = new MIMOAdSdkConfig();

        public Builder setDebug(boolean debug) { config.debug = debug; return this; }

        public Builder setStaging(boolean staging) { config.staging = staging; return this; }

        public MIMOAdSdkConfig build() { return config; }
    }
}
