/*
 * Creates Facebook Audience Network ads for an activity. The interstitial is built from a
 * placement id and shown only once it has loaded. The banner is 50 dp tall and laid out for the
 * top of a RelativeLayout. Each factory method returns a new wrapper, and the interstitial wrapper
 * keeps the ad it last built so that adShow acts on it.
 */
package com.lanlador.mylibrary.Utill;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

// Facebook Audience Network counterpart of AdManager: banners and interstitials for the earn screens.
public class FacebookAdManager {

    public static class InterstitialAD {
        Activity activity;
        public InterstitialAd interstitialAd;

        public InterstitialAD(Activity activity) {
            this.activity = activity;
        }

        public static InterstitialAD getInstances(Activity activity) {
            return new InterstitialAD(activity);
        }

        /**
         * Replaces any ad built before. The caller sets the listener and calls loadAd on the
         * returned object.
         */
        public InterstitialAd getInterstialAd(String placementId) {
            interstitialAd = new InterstitialAd(activity, placementId);
            return interstitialAd;
        }

        /**
         * Returns false without showing anything when no ad has been built yet or it has not
         * finished loading.
         */
        public boolean adShow() {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
                return true;
            }
            return false;
        }
    }

    public static class BannerAD {
        Activity activity;

        public BannerAD(Activity activity) {
            this.activity = activity;
        }

        public static BannerAD getInstances(Activity activity) {
            return new BannerAD(activity);
        }

        public AdView getBannerAd(String placementId) {
            AdView adView = new AdView(activity, placementId, AdSize.BANNER_HEIGHT_50);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adView.setLayoutParams(params1);
            return adView;
        }

        public void getAdRequest(AdView adView) {
            adView.loadAd();
        }
    }

}
