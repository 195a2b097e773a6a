/*
 * Gson fills this from the user click JSON: the envelope fields and, under data, four int values
 * that read 0 when their key is absent.
 */
package com.lanlador.mylibrary.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of the user click answer.
 */
public class UserClickModel {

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

    /**
     * Gson creates this only when the JSON holds a data object; otherwise data stays null.
     */
    public static class Data {

        @SerializedName("ucid")
        @Expose
        public int ucid;
        @SerializedName("ucsts")
        @Expose
        public int ucsts;
        @SerializedName("amt")
        @Expose
        public int amt;
        @SerializedName("ca")
        @Expose
        public int ca;

    }

}
