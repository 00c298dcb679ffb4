package ad.interstitial.fullscreen;

import ad.manager.AdController;
import ad.manager.AdContainer;
import ad.manager.AdRequest;

public class AdLoadRequest {

    public void releaseRequest(AdRequest adRequest) {
        if (adRequest != null) {
            adRequest.dismiss();
            AdController.obtain().reportAd(adRequest.getAdId());
        }
    }

    public void requestSplash(AdRequest adRequest) {
        SplashAdManager.getInstance().attachRequest(adRequest);
    }

    /**
     * Starts the splash using the Activity at the top of the current stack
     */
    public void startRequest(AdRequest adRequest) {
        SplashAdManager.getInstance().startSplash(adRequest);
    }

    /**
     * Starts the splash using the Activity of the given AdContainer
     */
    public void showSplash(AdRequest adRequest, AdContainer adHost) {
        SplashAdManager.getInstance().startSplashWithHost(adRequest, adHost);
    }

    public void runRequest(AdRequest adRequest) {
        adRequest.load();
    }

    public boolean hasPermissions(String... strings) {
        return true;
    }
}
