/*
 * Abstract callbacks that receive an ad request when it is observed, detached or updated.
 */
package ad.handler;

import ad.manager.AdRequest;

public abstract class AdEventObserver extends EventHandler {
    public abstract void onObserved(AdRequest req);

    public abstract void onDetached(AdRequest req);

    public abstract void onUpdated(AdRequest req);
}
