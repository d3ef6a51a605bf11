package com.solladex.lockscreen;

import com.google.ads.AdListener;

/**
 * The listener handed to the interstitial ads. The screens show an ad themselves once it is ready,
 * so it has nothing to do.
 */
public class AdMobListener implements AdListener {
}
