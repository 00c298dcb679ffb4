/*
 * Keeps a reference to the shared ConfigStore instance, fetched at construction and again on each
 * loadConfig call.
 */
package app.receiver;

import android.content.Context;

import app.executor.ConfigStore;

public class ConfigHolder {

    public ConfigStore config;

    public ConfigHolder(Context context) {
        loadConfig();
    }

    public void loadConfig() {
        this.config = ConfigStore.getInstance();
    }
}
