package app.receiver;

import android.content.Context;

import core.config.ConfigFactory;
import core.config.ConfigStore;

public class ConfigHolder {

    public ConfigStore config;

    public ConfigHolder(Context context) {
        loadConfig();
    }

    public void loadConfig() {
        this.config = ConfigFactory.getInstance().getConfig();
    }
}
