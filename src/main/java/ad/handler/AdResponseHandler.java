package ad.handler;

import ad.manager.AdContainer;
import ad.manager.AdRequest;

public abstract class AdResponseHandler extends EventHandler {
    public AdListener listener;

    public abstract void onResponseReceived(String s, String s1, String s2, String s3);

    public abstract void onAdDispatched(AdRequest req, AdContainer container);

    public abstract void onAdEmpty();

    public abstract void onAdError(AdRequest req);
}
