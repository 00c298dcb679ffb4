// Stand-in for the Xiaomi mediation ad SDK: a loaded (half-screen) interstitial.
package com.xiaomi.ad.mediation.interstitialad;

public class MMInterstitialAd {
    public boolean destroyed;

    public void onDestroy() { destroyed = true; }
}
