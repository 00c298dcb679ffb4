package app.service;

import java.util.HashMap;

/** Result values of a social agent's call. */
public class RequestParams {
    public final HashMap<String, String> values = new HashMap<>();

    /** Copies the values into the given map. */
    public void putParams(HashMap<String, String> target) {
        target.putAll(values);
    }

    public HashMap<String, String> getExtras() {
        return values;
    }
}
