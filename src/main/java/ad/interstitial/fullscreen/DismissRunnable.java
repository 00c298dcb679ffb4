/*
 * Runs on the UI thread after a template ad is dismissed: asks the ad manager to close the native
 * ad for the request's event name, then tells the request it was dismissed.
 */
package ad.interstitial.fullscreen;

import ad.manager.AdManager;

public class DismissRunnable implements Runnable {
    public final TemplateInteractionListener templateInteractionListener;

    public DismissRunnable(TemplateInteractionListener tel) {
        this.templateInteractionListener = tel;
    }

    @Override
    public void run() {
        AdManager.getAdManager().closeNativeAd(templateInteractionListener.request.getEventName());
        templateInteractionListener.request.onDismissed();
    }
}
