package app.ads.sdk.activate.core.tracker;

/** Told when the visibility the registry tracks changes; the activation popups dismiss on true. */
public interface VisibilityListener {
    void onVisibilityChanged(boolean isShow);
}
