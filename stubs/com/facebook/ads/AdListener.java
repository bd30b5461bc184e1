/*
 * Stand-in for the ad service (com.facebook.ads), which is not rebuilt here: no ad is ever served.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
