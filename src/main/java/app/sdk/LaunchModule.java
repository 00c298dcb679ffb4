package app.sdk;

import android.app.Application;

/** A start-up module the stats config names; StatsManager makes it and asks it on the Application's start. */
public abstract class LaunchModule {

    public abstract boolean isEnabled(Application application);
}
