// Stand-in for StartApp's StartAppSDK (the SDK is not rebuilt here): keeps the app id that banners and ads load with.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {
    private static String appId;

    private StartAppSDK() {
    }

    public static void init(Context context, String id, boolean returnAdsEnabled) {
        appId = id;
    }

    // For the other stand-ins: the id given to init, or null before init.
    public static String getAppId() {
        return appId;
    }
}
