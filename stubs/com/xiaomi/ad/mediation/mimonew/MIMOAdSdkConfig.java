// Stand-in for the Xiaomi mediation ad SDK: init settings.
package com.xiaomi.ad.mediation.mimonew;

public class MIMOAdSdkConfig {
    public boolean debug, staging;

    public static class Builder {
        private final MIMOAdSdkConfig config = new MIMOAdSdkConfig();

        public Builder setDebug(boolean d) { config.debug = d; return this; }

        public Builder setStaging(boolean s) { config.staging = s; return this; }

        public MIMOAdSdkConfig build() { return config; }
    }
}
