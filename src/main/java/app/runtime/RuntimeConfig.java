package app.runtime;

/** Runtime hooks the host may set. */
public class RuntimeConfig {
    public static Listener listener;

    public interface Listener {
        /** Told once the pay plugins are loaded whether one of the channel plugins (104, 106, 107, 113) is among them. */
        void onSpecialPluginChecked(boolean special);
    }
}
