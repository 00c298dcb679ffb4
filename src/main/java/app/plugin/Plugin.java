package app.plugin;

import android.app.Application;

/** A plugin named in the asset config; PluginManager makes it and calls reInit on attach, init on init. */
public abstract class Plugin {
    public boolean initialized = false;
    public boolean reInitialized = false;

    public abstract void init(Application application);

    public abstract void reInit(Application application);
}
