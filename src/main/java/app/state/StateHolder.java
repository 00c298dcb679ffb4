/*
 * Keeps one lazily created shared instance whose public timestamp field starts at 0.
 */
package app.state;

public class StateHolder {
    public static StateHolder instance;
    public long timestamp = 0;

    public static StateHolder getInstance() {
        if (instance == null) {
            instance = new StateHolder();
        }
        return instance;
    }
}
