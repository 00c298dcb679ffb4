/*
 * Abstract listener that takes an ad config and a callback whose interface declares no methods.
 */
package ad.handler;

import ad.manager.AdConfig;

public abstract class AdListener {
    public boolean enable;

    public interface Callback { }
    public abstract void onEvent(AdConfig adConf, Callback callback);
}
