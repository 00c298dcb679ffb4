package app.ads.install;

/** Marks the classes that download and install an ad's app. */
public interface InstallMarker {
}
