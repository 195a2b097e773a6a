/*
 * Only stores an Activity. The constructor is private, so getInstances is the only way to build
 * one, and each call returns a new object.
 */
package com.lanlador.mylibrary.Utill;

import android.app.Activity;

public class AddAllInterstitialUtills {
    private Activity activity;

    public static AddAllInterstitialUtills getInstances(Activity activity) {
        return new AddAllInterstitialUtills(activity);
    }

    private AddAllInterstitialUtills(Activity activity) {
        this.activity = activity;
    }
}
