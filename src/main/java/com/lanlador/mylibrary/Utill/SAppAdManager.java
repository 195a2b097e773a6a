/*
 * Wraps StartApp ads with one cached wrapper per ad type. getInstances initializes the SDK with
 * the given id, then reuses the stored InterstitialAD or BannerAD while it belongs to the same
 * Activity and builds a new one when the Activity changes. Interstitials load in offer-wall mode
 * and are shown only once ready.
 */
package com.lanlador.mylibrary.Utill;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class SAppAdManager {

    public static class InterstitialAD {
        Activity activity;
        public static InterstitialAD sAppAdManagerInterstitialAD;
        public StartAppAd interstitialAd;

        public InterstitialAD(Activity activity) {
            this.activity = activity;
        }

        /**
         * StartAppSDK.init runs on every call, and any exception from it is dropped so a wrapper
         * is still returned.
         */
        public static InterstitialAD getInstances(Activity activity, String adID) {
            try {
                StartAppSDK.init(activity, adID, false);
            } catch (Exception ignored) {

            }
            // Activities are compared by reference, so even a new instance of the same Activity
            // class gets a new wrapper.
            if (sAppAdManagerInterstitialAD == null || sAppAdManagerInterstitialAD.activity != activity) {
                sAppAdManagerInterstitialAD = new InterstitialAD(activity);
            }
            return sAppAdManagerInterstitialAD;
        }

        /**
         * Each call creates a new StartAppAd for the stored activity and replaces the field; call
         * it before getAdRequestCustom or adShow.
         */
        public StartAppAd getInterstialAd() {
            interstitialAd = new StartAppAd(activity);
            return interstitialAd;
        }

        public void getAdRequestCustom() {
            if (interstitialAd != null) {
                interstitialAd.loadAd(StartAppAd.AdMode.OFFERWALL);
            }
        }

        public boolean adShow() {
            // isReady stays false while loading, and the false return lets callers branch.
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.showAd();
                return true;
            }
            return false;
        }
    }

    public static class BannerAD {
        public static BannerAD sAppAdManagerBannerAD;
        Activity activity;

        public BannerAD(Activity activity) {
            this.activity = activity;
        }

        public static BannerAD getInstances(Activity activity, String adID) {
            try {
                StartAppSDK.init(activity, adID, false);
            } catch (Exception ignored) {

            }
            // Same reuse rule as the interstitial: keep the wrapper only while it belongs to the
            // same Activity.
            if (sAppAdManagerBannerAD == null || sAppAdManagerBannerAD.activity != activity) {
                sAppAdManagerBannerAD = new BannerAD(activity);
            }
            return sAppAdManagerBannerAD;
        }

        /**
         * Returns the banner unloaded, top-aligned for a RelativeLayout parent.
         */
        public Banner getBannerAd() {
            Banner startAppBanner = new Banner(activity);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            startAppBanner.setLayoutParams(params1);
            return startAppBanner;
        }
    }

}
