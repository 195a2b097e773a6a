/*
 * Stores one int under the ucid key in the private adsaved preferences file; getInstances builds a
 * new wrapper on each call, but all wrappers read and write that same file.
 */
package com.lanlador.mylibrary.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ucid of the ad task in progress.
 */
public class AdSaved {
    private final static String PREF_KEY = "adsaved";
    private final static String PREF_UCID = "ucid";

    public static AdSaved getInstances(Context context) {
        return new AdSaved(context);
    }

    private SharedPreferences sharedPreferences;

    public AdSaved(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    }

    public void saveUCID(int ucid) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PREF_UCID, ucid);
        // commit writes to disk before returning, blocking the calling thread.
        editor.commit();
    }

    public void clear() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
}
