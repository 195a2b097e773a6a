/*
 * Builds the JSON bodies that the screens send as server requests. A private helper fills every
 * body with the event name, the stored uid, sid and code, and the app version. Each public getter
 * then adds its own fields to that base by chaining JSONObject.put, which returns the same object.
 * Nothing is cached: the login values are read again for each request, so a body built after the
 * login changes carries the new identity.
 */
package com.lanlador.mylibrary.Utill.AllParams;

import android.content.Context;

import com.lanlador.mylibrary.MyApp;
import com.lanlador.mylibrary.preference.LoginPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request JSON of each server event, with the user's identity on every request.
 */
public class Params {
    private Context context;

    public Params(Context context) {
        this.context = context;
    }

    /**
     * Not a singleton: each call wraps the given context in a new instance.
     */
    public static Params getInstances(Context context) {
        return new Params(context);
    }

    /**
     * Reads LoginPreference on every call, so two bodies built on either side of a login change
     * carry different uid, sid and code.
     */
    private JSONObject event(String evt) throws JSONException {
        LoginPreference loginPreference = LoginPreference.getInstances(context);
        JSONObject object = new JSONObject();
        object.put("evt", evt);
        object.put("uid", loginPreference.getUID());
        object.put("sid", loginPreference.getSID());
        object.put("code", loginPreference.getCODE());
        object.put("ver", MyApp.APPVERSION);
        return object;
    }

    public JSONObject getUserClickReport(int reqtp) throws JSONException {
        return event("clickreport").put("reqtp", reqtp);
    }

    public JSONObject getAdRequest(int task) throws JSONException {
        return event("adrequest").put("reqtp", task);
    }

    /**
     * ucsts carries the task outcome: EarnActivityFF_CLICK sends 1 when the wait completes and 2
     * when it fails. pg and hms are passed through unchanged.
     */
    public JSONObject getUserClick(int ucid, int status, String pg, String hms) throws JSONException {
        return event("userclick")
                .put("ucid", ucid)
                .put("ucsts", status)
                .put("pg", pg)
                .put("hms", hms);
    }

    public JSONObject getTutorialList() throws JSONException {
        return event("tutorial");
    }

    public JSONObject getProductPageReport(int type) throws JSONException {
        return event("productpage").put("psts", type);
    }

    public JSONObject getBuyProductList(int psts, int pid, int amt, String mo, String holdername, String acno, String ifsc) throws JSONException {
        return event("buyproduct")
                .put("psts", psts)
                .put("pid", pid)
                .put("amt", amt)
                .put("mo", mo)
                .put("holdername", holdername)
                .put("acno", acno)
                .put("ifsc", ifsc);
    }

    public JSONObject getPurchaseHistory(int psts) throws JSONException {
        return event("history").put("psts", psts);
    }

    public JSONObject getDownLine(String code, int page) throws JSONException {
        return event("downline")
                .put("dcode", code)
                .put("page", page);
    }

    public JSONObject getTime() throws JSONException {
        return event("time");
    }

    public JSONObject getCheck() throws JSONException {
        return event("check");
    }

    public JSONObject getRcodeValidParams(String refcode) throws JSONException {
        return event("rcodevalid").put("rcode", refcode);
    }
}
