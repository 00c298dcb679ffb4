/*
 * Holds interstitial ads by request id; isAvailable always returns true, and destroyInterstitial
 * removes the entry and destroys the ad, swallowing any exception so a missing ad or null slot is
 * ignored.
 */
package ad.interstitial.fullscreen;

import android.util.SparseArray;

import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

import ad.manager.AdRequest;

public class InterstitialAdCache {

    public SparseArray<MMInterstitialAd> interstitials = new SparseArray<MMInterstitialAd>();

    public InterstitialAdCache() {
    }

    public boolean isAvailable(String... params) {
        return true;
    }

    public void destroyInterstitial(AdRequest slot) {
        try {
            int id = slot.getId();
            MMInterstitialAd interstitialAd = interstitials.get(id);
            interstitials.remove(id);
            interstitialAd.onDestroy();
        } catch (Exception ignore) {
        }
    }
}
