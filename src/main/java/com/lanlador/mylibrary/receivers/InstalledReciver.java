/*
 * For ACTION_PACKAGE_ADDED broadcasts, takes the package name from the intent's package: URI, asks
 * CommonUtill whether that package is installed, stamps the current time with
 * CommonStatic.DATE_FORMAT and passes the three values to the callback given to setCallBack.
 * Broadcasts that arrive before a callback is set, carry another action or have no data are
 * dropped.
 */
package com.lanlador.mylibrary.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanlador.mylibrary.CommonStatic;
import com.lanlador.mylibrary.Utill.CommonUtill;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Hands each added package to the callback: its name, whether it is installed, and the time.
 */
public class InstalledReciver extends BroadcastReceiver {
    private AppInstalled callBack;

    public void setCallBack(AppInstalled callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callBack == null || !Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        // For a package: URI the scheme-specific part is the bare package name.
        String pg = intent.getData().getSchemeSpecificPart();
        boolean sts = CommonUtill.getInstances(context).isPackageInstalled(pg, context.getPackageManager());
        String hms = new SimpleDateFormat(CommonStatic.DATE_FORMAT).format(new Date());
        callBack.onAppIntalled(pg, sts, hms);
    }

    public interface AppInstalled {
        void onAppIntalled(String pg, boolean sts, String hms);
    }
}
