/*
 * @Keep facade so these methods survive code shrinking. Each call forwards to Params for JSON
 * request bodies, or to LoginPreference for a stored ad flag, looking up the instance anew every
 * time.
 */
package com.lanlador.mylibrary.Utill;

import android.content.Context;
import android.support.annotation.Keep;

import com.lanlador.mylibrary.Utill.AllParams.Params;
import com.lanlador.mylibrary.preference.LoginPreference;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class SafeFromProguard {
    private Context context;

    public SafeFromProguard(Context context) {
        this.context = context;
    }

    public static SafeFromProguard with(Context context) {
        return new SafeFromProguard(context);
    }

    /**
     * Any JSONException from Params passes straight to the caller.
     */
    public JSONObject getTime() throws JSONException {
        return Params.getInstances(context).getTime();
    }

    public JSONObject getCheck() throws JSONException {
        return Params.getInstances(context).getCheck();
    }

    public JSONObject getRcodeValidParams(String refcode) throws JSONException {
        return Params.getInstances(context).getRcodeValidParams(refcode);
    }

    public boolean getFbAd() {
        return LoginPreference.getInstances(context).getFBAD();
    }

    /**
     * Takes no value; what gets stored is up to LoginPreference.saveFBAD.
     */
    public void setFbAd() {
        LoginPreference.getInstances(context).saveFBAD();
    }
}
