/*
 * Runs device and package queries on a stored Context: a sensor check, the installed app list, a
 * per-package lookup and an installer check. getInstances caches one object in a static field.
 */
package com.lanlador.mylibrary.Utill;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.List;

public class CommonUtill {

    private static CommonUtill commonUtill;
    private Context mContext;
    public CommonUtill(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The first Context passed is kept for the life of the process, and later calls ignore their
     * argument.
     */
    public static CommonUtill getInstances(@NonNull Context context) {
        if (commonUtill == null) {
            commonUtill = new CommonUtill(context);
        }
        return commonUtill;
    }

    /**
     * True when the device reports at least one sensor of any type.
     */
    public boolean isdevices(){
        SensorManager s_manager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> deviceSensors = s_manager.getSensorList(Sensor.TYPE_ALL);
        return !deviceSensors.isEmpty();

    }

    public List<ApplicationInfo> getAllPackages() {
        PackageManager pm = mContext.getPackageManager();
        // GET_META_DATA fills in each app's meta-data bundle.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        return packages;
    }

    /**
     * Queries the PackageManager passed in, not mContext's; only NameNotFoundException turns the
     * result to false.
     */
    public boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        boolean found = true;
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    @Keep
    public static boolean isStoreVersion(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            if (TextUtils.isEmpty(installer)) {
                return true;
            }
        } catch (Throwable e) {
        }
        return true;
    }
}
