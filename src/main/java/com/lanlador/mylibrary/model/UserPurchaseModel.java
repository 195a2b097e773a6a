/*
 * Gson fills this from the buy product JSON; its only payload is the msg string inside data, and
 * data stays null when the JSON has no data object.
 */
package com.lanlador.mylibrary.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of the buy product answer.
 */
public class UserPurchaseModel {

    @SerializedName("data")
    @Expose
    public Data data;
    @SerializedName("param")
    @Expose
    public Object param;
    @SerializedName("sts")
    @Expose
    public Boolean sts;
    @SerializedName("evt")
    @Expose
    public String evt;

    public static class Data {

        @SerializedName("msg")
        @Expose
        public String msg;

    }

}
