// Stand-in for Facebook Audience Network's AdView (the SDK is not rebuilt here): a banner showing "Ad"; a click on a loaded banner fires onAdClicked.
package com.facebook.ads;

import android.content.Context;
import android.text.TextUtils;

import stubads.AdFrame;

public class AdView extends AdFrame implements Ad {
    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        // Loading succeeds whenever the placement id is non-empty, without any network request,
        // unlike the real SDK.
        postLoad(!TextUtils.isEmpty(placementId));
    }

    @Override
    protected void onLoaded(boolean ok) {
        if (adListener != null) {
            if (ok) {
                adListener.onAdLoaded(this);
            } else {
                adListener.onError(this, new AdError(1001, "No placement id"));
            }
        }
    }

    @Override
    protected void onTap() {
        if (adListener != null) {
            adListener.onAdClicked(this);
        }
    }

    @Override
    public void destroy() {
        adListener = null;
        loaded = false;
    }
}
