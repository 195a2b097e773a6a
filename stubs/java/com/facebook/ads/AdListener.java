// Stand-in for Facebook Audience Network's AdListener (the SDK is not rebuilt here): load, error and click events.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
