/*
 * Checks a storage permission at runtime and, when it is missing, asks the user for it from the
 * given activity. Each method answers true at once below Android 6.0 or when the permission is
 * already granted. Otherwise it starts the system request and answers false, so the caller must
 * wait for the activity's onRequestPermissionsResult callback, where the request code tells which
 * action asked.
 */
package com.lanlador.mylibrary.extras;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionCheckClass {
    /**
     * Request codes come back in the permission callback. The two read codes let the caller tell
     * whether a gallery pick or a camera action triggered the read request.
     */
    public static final int PERMISSION_READ_REQUEST_CODE_GALLERY = 201;
    public static final int PERMISSION_READ_REQUEST_CODE_CAMERA = 202;
    public static final int PERMISSION_WRITE_REQUEST_CODE = 200;

    /*
        WRITE PERMISSION
     */
    public static boolean isWritePermission(Activity mActivity) {
        // Runtime permissions exist only from Android 6.0, so older devices count as granted
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

            if (ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED)
                return true;
            else {
                // The dialog runs asynchronously, so false here means the answer is not known yet,
                // not that the user denied it.
                ActivityCompat.requestPermissions(mActivity, new String[]{permission},
                        PERMISSION_WRITE_REQUEST_CODE);
                return false;
            }
        } else {
            return true;
        }
    }

    /*
        READ PERMISSION
     */
    public static boolean isReadPermission(Activity mActivity, boolean bIsCamera) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission = Manifest.permission.READ_EXTERNAL_STORAGE;

            if (ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED)
                return true;
            else {
                // bIsCamera only chooses the request code; the same read permission is asked for
                // either way.
                ActivityCompat.requestPermissions(mActivity, new String[]{permission},
                        (bIsCamera) ? PERMISSION_READ_REQUEST_CODE_CAMERA : PERMISSION_READ_REQUEST_CODE_GALLERY);
                return false;
            }
        } else {
            return true;
        }
    }
}
