/*
 * Application subclass that records the app's version code and starts the Facebook SDK when the
 * process starts. It also keeps a clock that runs on from a settable base and lets callers attach
 * one shared package-install receiver. ALGO here is the digest name CommonStatic reads.
 */
package com.lanlador.mylibrary;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Keep;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.lanlador.mylibrary.receivers.InstalledReciver;

import java.util.Date;

public class MyApp extends Application {
    public static String ALGO = "SHA-256";
    public static int APPVERSION;
    public static int isActive = 0;
    @Keep
    public static long initTime = new Date().getTime();
    @Keep
    public static long startTimeWhenInit = System.currentTimeMillis();
    InstalledReciver installedReciver = new InstalledReciver();

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // APPVERSION stays 0 if the package lookup fails.
            APPVERSION = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

    /**
     * Replaces the callback on the single shared InstalledReciver and registers it for
     * ACTION_PACKAGE_ADDED. The "package" data scheme is needed because these broadcasts carry a
     * package: URI, and a filter without a scheme would not match them.
     */
    public void regisiterReceiver(InstalledReciver.AppInstalled callBack) {
        installedReciver.setCallBack(callBack);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        registerReceiver(installedReciver, intentFilter);
    }

    /**
     * Call only after regisiterReceiver; unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public void unregisiterReceiver() {
        unregisterReceiver(installedReciver);
    }

    public static long getRunningTime() {
        // Example: with initTime 1000 and 250 ms passed since startTimeWhenInit, this returns
        // 1250.
        return initTime + (System.currentTimeMillis() - startTimeWhenInit);
    }
}
