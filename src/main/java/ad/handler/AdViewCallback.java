/*
 * Abstract callbacks for what happens to an ad's view, namely loaded, clicked, closed, failed or
 * exposed, each given the request.
 */
package ad.handler;

import ad.manager.AdRequest;

public abstract class AdViewCallback extends EventHandler {
    public abstract void onAdLoaded(AdRequest req);
    public abstract void onAdClicked(AdRequest req);
    public abstract void onAdClosed(AdRequest req);
    public abstract void onAdFailed(AdRequest req);
    public abstract void onAdExposed(AdRequest req);
}
