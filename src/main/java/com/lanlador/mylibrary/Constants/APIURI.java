/*
 * Holds the server endpoints the library uses. The event API and upload paths hang off HOST, while
 * the profile picture and gallery upload URIs are built on each call from the stored login ids.
 */
package com.lanlador.mylibrary.Constants;

import android.content.Context;

import com.lanlador.mylibrary.preference.LoginPreference;

public class APIURI {
    public static String HOST = "http://app-host.example/realmoney/";
    /**
     * HOST_PATH and UPLOAD are concatenated once at class load, so a later change to HOST does not
     * reach them.
     */
    public static String HOST_PATH = HOST + "api/user/Events";
    public static String UPLOAD = HOST + "api/user/Uploadimage";
    public static String TERMS_CONDTIONES_PATH = "http://terms-host.example/clients/terms-spm.html";

    /**
     * Builds the same Graph picture URL as the String overload, taking the id from the SID saved
     * in LoginPreference.
     */
    public static String getFaceBookProfileUri(Context context) {
        return "https://graph.facebook.com/" + LoginPreference.getInstances(context).getSID() + "/picture?type=normal";
    }

    public static String getFaceBookProfileUri(String sid) {
        return "https://graph.facebook.com/" + sid + "/picture?type=normal";
    }

    public static String getImaheUploadUri(Context context) {
        return "http://www.com:3000/galleryUpload?uid=" + LoginPreference.getInstances(context).getUID();
    }
}
