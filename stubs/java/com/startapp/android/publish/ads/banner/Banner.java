// Stand-in for StartApp's Banner (the SDK is not rebuilt here): loads itself when first attached to a window (ok when StartAppSDK has an app id), shows "Ad"; a click on a loaded banner fires onClick.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.text.TextUtils;

import com.startapp.android.publish.adsCommon.StartAppSDK;

import stubads.AdFrame;

public class Banner extends AdFrame {
    private BannerListener bannerListener;
    private boolean requested;

    public Banner(Context context) {
        super(context);
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (requested) {
            return;
        }
        requested = true;
        postLoad(!TextUtils.isEmpty(StartAppSDK.getAppId()));
    }

    @Override
    protected void onLoaded(boolean ok) {
        if (bannerListener != null) {
            if (ok) {
                bannerListener.onReceiveAd(this);
            } else {
                bannerListener.onFailedToReceiveAd(this);
            }
        }
    }

    @Override
    protected void onTap() {
        if (bannerListener != null) {
            bannerListener.onClick(this);
        }
    }
}
