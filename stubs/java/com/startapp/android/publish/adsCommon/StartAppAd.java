// Stand-in for StartApp's StartAppAd (the SDK is not rebuilt here): loads when StartAppSDK has an app id; showAd opens a plain dialog (adDisplayed), a tap fires adClicked, dismissal adHidden.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import stubads.AdDialog;

public class StartAppAd extends Ad {
    public enum AdMode {
        OFFERWALL
    }

    private final Context context;
    private AdDisplayListener displayListener;

    public StartAppAd(Context context) {
        this.context = context;
    }

    /**
     * The mode argument is ignored in this stub, so every mode loads the same dialog ad.
     */
    public void loadAd(AdMode mode) {
        load(null);
    }

    public void loadAd(AdEventListener listener) {
        load(listener);
    }

    private void load(final AdEventListener listener) {
        // Readiness depends only on StartAppSDK having a non-empty app id, with no network request
        // as in the real SDK.
        final boolean ok = !TextUtils.isEmpty(StartAppSDK.getAppId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = ok;
                if (listener != null) {
                    if (ok) {
                        listener.onReceiveAd(StartAppAd.this);
                    } else {
                        listener.onFailedToReceiveAd(StartAppAd.this);
                    }
                }
            }
        });
    }

    public boolean showAd() {
        if (!ready) {
            if (displayListener != null) {
                displayListener.adNotDisplayed(this);
            }
            return false;
        }
        ready = false;
        AdDialog.show(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (displayListener != null) {
                    displayListener.adClicked(StartAppAd.this);
                }
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (displayListener != null) {
                    displayListener.adHidden(StartAppAd.this);
                }
            }
        });
        if (displayListener != null) {
            displayListener.adDisplayed(this);
        }
        return true;
    }

    // The listener stays with this ad: a later showAd() reports to it too.
    public boolean showAd(AdDisplayListener listener) {
        displayListener = listener;
        return showAd();
    }
}
