package app.service;

/** Answer of a social agent's call: the result values, or null when there is none. */
public interface ConfigListener {
    void onConfigReady(RequestParams params);
}
