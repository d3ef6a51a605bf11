// Stand-in for the old AdMob SDK's interstitial ad. There is no ad network here: no ad is ever
// loaded, ready or shown.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd {
    public InterstitialAd(Activity activity, String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Always false, unlike the SDK, which reports true once an ad has loaded.
     */
    public boolean isReady() {
        return false;
    }

    public void show() {
    }
}
