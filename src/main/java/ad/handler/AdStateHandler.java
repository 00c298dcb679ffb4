/*
 * Abstract hooks for the stages of a shown ad, from start through pause, resume and stop to
 * destroy and end, each given the request.
 */
package ad.handler;

import ad.manager.AdRequest;

public abstract class AdStateHandler extends EventHandler {
    public abstract void onAdStart(AdRequest req);
    public abstract void onAdPause(AdRequest req);
    public abstract void onAdResume(AdRequest req);
    public abstract void onAdStop(AdRequest req);
    public abstract void onAdDestroy(AdRequest req);
    public abstract void onAdEnd(AdRequest req);
}
