// Stand-in for Facebook Audience Network's InterstitialAdListener (the SDK is not rebuilt here): adds shown and dismissed events.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
