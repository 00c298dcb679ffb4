/*
 * Abstract hooks for the init, ready and report stages of an ad request; only the report stage
 * also receives the hosting container.
 */
package ad.handler;

import ad.manager.AdContainer;
import ad.manager.AdRequest;

public abstract class AdLoadHandler extends EventHandler {
    public abstract void onAdInit(AdRequest req);
    public abstract void onAdReady(AdRequest req);
    public abstract void onAdReport(AdRequest req, AdContainer container);
}
