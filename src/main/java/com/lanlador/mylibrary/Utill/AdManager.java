/*
 * Wraps Google Mobile Ads. InterstitialAD builds a new InterstitialAd on each getInterstialAd
 * call, then loads and shows it. BannerAD returns a BANNER-sized AdView laid out top-aligned for a
 * RelativeLayout parent. Call getInterstialAd before getAdRequest, getAdRequestCustom or adShow,
 * since those do nothing, or return false, while interstitialAd is null.
 */
package com.lanlador.mylibrary.Utill;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    /**
     * Holds the Activity the ads are built for and the latest interstitial. Each getInterstialAd
     * call replaces that field, so earlier ads are no longer reachable through it.
     */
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
         * adId is a string resource id, resolved through the activity's resources.
         */
        public InterstitialAd getInterstialAd(@StringRes int adId) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(activity.getResources().getString(adId));
            return interstitialAd;
        }

        public InterstitialAd getInterstialAd(String adId) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(adId);
            return interstitialAd;
        }

        /**
         * With auto true, the ad shows itself as soon as it loads; with false, the caller shows it
         * later through adShow. The new listener replaces any listener set earlier, and the
         * request marks one device as a test device.
         */
        public void getAdRequest(final boolean auto) {
            if (interstitialAd != null) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (auto) {
                            interstitialAd.show();
                        }
                    }
                });
                AdRequest request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                interstitialAd.loadAd(request);
            }
        }

        /**
         * Loads with a default request and sets no listener, so showing the ad is left to adShow.
         */
        public void getAdRequestCustom() {
            if (interstitialAd != null) {
                AdRequest request = new AdRequest.Builder().build();
                interstitialAd.loadAd(request);
            }
        }

        /**
         * Returns false while the ad is absent or still loading, so callers can branch on the
         * result.
         */
        public boolean adShow() {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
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

        /**
         * adId is a string resource id; the String overload below builds the same view from a
         * literal unit id.
         */
        public AdView getBannerAd(int adId) {
            AdView adView = new AdView(activity);
            adView.setAdUnitId(activity.getResources().getString(adId));
            adView.setAdSize(AdSize.BANNER);
            // ALIGN_PARENT_TOP takes effect only when the view is added to a RelativeLayout.
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adView.setLayoutParams(params1);
            return adView;
        }

        public AdView getBannerAd(String adId) {
            AdView adView = new AdView(activity);
            adView.setAdUnitId(adId);
            adView.setAdSize(AdSize.BANNER);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adView.setLayoutParams(params1);
            return adView;
        }

        /**
         * Loads an ad into the given view with a default request.
         */
        public void getAdRequest(AdView adView) {
            AdRequest.Builder adBillder = new AdRequest.Builder();
            adView.loadAd(adBillder.build());
        }
        public void getAdRequest(int ReuestCode,AdView adView) {
            AdRequest.Builder adBillder = new AdRequest.Builder();
            adView.loadAd(adBillder.build());
        }
    }

}
