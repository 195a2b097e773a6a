// Stand-in for Facebook Audience Network's InterstitialAd (the SDK is not rebuilt here): show() opens a plain dialog; show fires onInterstitialDisplayed, a tap on it onAdClicked, its dismissal onInterstitialDismissed.
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import stubads.AdDialog;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;
    private Dialog dialog;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        // Only a non-empty placement id decides success here; the real SDK requests an ad over the
        // network and can fail for lack of one.
        final boolean ok = !TextUtils.isEmpty(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = ok;
                if (adListener != null) {
                    if (ok) {
                        adListener.onAdLoaded(InterstitialAd.this);
                    } else {
                        adListener.onError(InterstitialAd.this, new AdError(1001, "No placement id"));
                    }
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        // This stub shows a plain dialog, whereas the real SDK opens its own full-screen activity.
        dialog = AdDialog.show(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adListener != null) {
                    adListener.onAdClicked(InterstitialAd.this);
                }
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (adListener != null) {
                    adListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
        }
        return true;
    }

    @Override
    public void destroy() {
        adListener = null;
        loaded = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
