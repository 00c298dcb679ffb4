/*
 * Holds immutable service settings created through a nested Builder. The builder starts with debug
 * mode off and every flag on, and its setters only change its own fields. build copies debugMode
 * and cacheEnabled into final fields, which are read through getters.
 */
package app.analytics3;

public final class ServiceConfig {

    /**
     * Each setter returns the same builder so calls can be chained, and every build call creates a
     * new ServiceConfig.
     */
    public static final class Builder {

        private boolean debugMode = false;

        private boolean cacheEnabled = true;

        private boolean logEnabled = true;

        private boolean reportEnabled = true;

        private boolean retryEnabled = true;

        private boolean syncEnabled = true;

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder disableCache() {
            this.cacheEnabled = false;
            return this;
        }

        public Builder disableRetry() {
            this.retryEnabled = false;
            return this;
        }

        public ServiceConfig build() {
            return new ServiceConfig(this);
        }

    }

    public final boolean cacheEnabled;

    public final boolean debugMode;

    /**
     * Only debugMode and cacheEnabled are kept as fields on the instance.
     */
    private ServiceConfig(Builder builder) {
        this.debugMode = builder.debugMode;
        builder.cacheEnabled = builder.cacheEnabled;
        builder.logEnabled = builder.logEnabled;
        builder.reportEnabled = builder.reportEnabled;
        builder.retryEnabled = builder.retryEnabled;
        this.cacheEnabled = builder.cacheEnabled;
    }

    public boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public boolean getDebugMode() {
        return debugMode;
    }
}
