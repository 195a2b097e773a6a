// Stand-in for StartApp's Banner (the SDK is not rebuilt here): loads itself when first attached to a window (ok when StartAppSDK has an app id), shows "Ad"; a click on a loaded banner fires onClick.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppSDK;

public class Banner extends FrameLayout {
    private BannerListener bannerListener;
    private boolean requested;
    private boolean loaded;
    private final TextView label;

    public Banner(Context context) {
        super(context);
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loaded && bannerListener != null) {
                    bannerListener.onClick(Banner.this);
                }
            }
        });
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
        final boolean ok = !TextUtils.isEmpty(StartAppSDK.getAppId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = ok;
                if (ok) {
                    label.setText("Ad");
                }
                if (bannerListener != null) {
                    if (ok) {
                        bannerListener.onReceiveAd(Banner.this);
                    } else {
                        bannerListener.onFailedToReceiveAd(Banner.this);
                    }
                }
            }
        });
    }
}
