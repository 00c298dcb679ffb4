/*
 * Lazily creates one shared holder for launch listeners.
 */
package app.launch;

import com.miui.zeus.landingpage.sdk.OnAppLaunchListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLaunchListeners {

    public static AppLaunchListeners instance;

    /**
     * Copy-on-write lets listeners be iterated while other threads add or remove them.
     */
    public List<OnAppLaunchListener> listeners = new CopyOnWriteArrayList<>();

    public static AppLaunchListeners getInstance() {
        if (instance == null) {
            synchronized (AppLaunchListeners.class) {
                // The second null test inside the lock stops two racing threads from each creating
                // an instance.
                if (instance == null) {
                    instance = new AppLaunchListeners();
                }
            }
        }
        return instance;
    }
}
