/*
 * Stand-in for the ad service (com.facebook.ads), which is not rebuilt here: no ad is ever served.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
