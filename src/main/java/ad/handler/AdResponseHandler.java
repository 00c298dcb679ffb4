/*
 * Abstract handler for ad responses: the raw response arrives as four strings, after which the ad
 * is dispatched to a container, found empty, or fails.
 */
package ad.handler;

import ad.manager.AdContainer;
import ad.manager.AdRequest;

public abstract class AdResponseHandler extends EventHandler {
    /**
     * Public listener slot that subclasses or callers fill in; nothing in this class sets it.
     */
    public AdListener listener;

    public abstract void onResponseReceived(String channel, String sspCode, String placeId, String nativeConfig);

    public abstract void onAdDispatched(AdRequest req, AdContainer container);

    public abstract void onAdEmpty();

    public abstract void onAdError(AdRequest req);
}
