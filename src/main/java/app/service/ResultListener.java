package app.service;

/** Receives a text result (the social app id). */
public interface ResultListener {
    void onResult(String result);
}
