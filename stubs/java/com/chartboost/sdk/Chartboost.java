// Stand-in for the Chartboost SDK's Chartboost entry point (the real SDK is not served): a non-empty app id caches (posted on the main looper), an empty one fails; show opens a plain dialog whose tap fires didClickInterstitial and whose dismissal didCloseInterstitial, didDismissInterstitial.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

import stubads.AdDialog;

public final class Chartboost {

    private static Activity activity;
    private static String appId;
    private static ChartboostDelegate delegate;
    private static final Set<String> cached = new HashSet<>();

    private Chartboost() {
    }

    /**
     * appSignature is ignored in this stub, while the real SDK needs it together with the app id
     * to start.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.activity = activity;
        Chartboost.appId = appId;
        cached.clear();
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    public static void cacheInterstitial(final String location) {
        // Caching succeeds whenever the app id is non-empty, with no network request, unlike the
        // real SDK, which fetches an ad from its servers.
        final boolean ok = appId != null && !appId.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    cached.add(location);
                    if (delegate != null) delegate.didCacheInterstitial(location);
                } else if (delegate != null) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                }
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    public static void showInterstitial(final String location) {
        if (activity == null || !cached.remove(location)) return;
        final ChartboostDelegate shown = delegate;
        AdDialog.show(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shown != null) shown.didClickInterstitial(location);
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (shown != null) {
                    shown.didCloseInterstitial(location);
                    shown.didDismissInterstitial(location);
                }
            }
        });
    }
}
