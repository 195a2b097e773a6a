// Stand-in for Unity Ads' UnityAds (the SDK is not rebuilt here): a non-empty game id initialises (posted); then every non-empty placement is ready; show opens a plain dialog (onUnityAdsStart), a tap fires onUnityAdsClick, dismissal onUnityAdsFinish(COMPLETED).
package com.unity3d.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import stubads.AdDialog;

public final class UnityAds {
    /**
     * Unity Ads also has ERROR and SKIPPED; this stub only ever reports COMPLETED.
     */
    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED, SHOW_ERROR
    }

    public enum PlacementState {
        READY
    }

    private static IUnityAdsListener listener;
    private static boolean initialized;

    private UnityAds() {
    }

    public static void initialize(Activity activity, final String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(gameId)) {
                    initialized = true;
                } else if (listener != null) {
                    listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No game id");
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setListener(IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    /**
     * Unlike Unity Ads, which waits for a placement's ad to load, any non-empty placement counts
     * as ready here right after initialisation.
     */
    public static boolean isReady(String placementId) {
        return initialized && !TextUtils.isEmpty(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            if (listener != null) {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement not ready");
            }
            return;
        }
        AdDialog.show(activity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener instanceof IUnityAdsExtendedListener) {
                    ((IUnityAdsExtendedListener) listener).onUnityAdsClick(placementId);
                }
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
        if (listener != null) {
            listener.onUnityAdsStart(placementId);
        }
    }
}
