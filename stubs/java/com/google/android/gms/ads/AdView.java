// Stand-in for Google Mobile Ads' AdView (the SDK is not rebuilt here): a banner showing "Ad"; a click on a loaded banner fires onAdOpened, onAdLeftApplication.
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;

import stubads.AdFrame;

public class AdView extends AdFrame {
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.width * density));
        setMinimumHeight((int) (adSize.height * density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // The request is ignored and success depends only on a non-empty ad unit id, while the
        // real SDK fetches an ad over the network.
        postLoad(!TextUtils.isEmpty(adUnitId));
    }

    @Override
    protected void onLoaded(boolean ok) {
        if (adListener != null) {
            if (ok) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        }
    }

    @Override
    protected void onTap() {
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdLeftApplication();
        }
    }

    public void destroy() {
        adListener = null;
        loaded = false;
    }
}
