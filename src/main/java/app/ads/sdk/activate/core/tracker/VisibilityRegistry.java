/*
 * Process-wide holder of visibility listeners: register adds one to a synchronized set backed by a
 * WeakHashMap, so an entry drops out once nothing else references its listener.
 */
package app.ads.sdk.activate.core.tracker;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Keeps the registered VisibilityListeners (weakly, so a dropped popup is not held). */
public final class VisibilityRegistry {

    private static final VisibilityRegistry INSTANCE = new VisibilityRegistry();

    /**
     * Registering the same listener twice keeps only one entry.
     */
    public final Set<VisibilityListener> listeners =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<VisibilityListener, Boolean>()));

    public static VisibilityRegistry getInstance() {
        return INSTANCE;
    }

    public void register(VisibilityListener listener) {
        listeners.add(listener);
    }
}
