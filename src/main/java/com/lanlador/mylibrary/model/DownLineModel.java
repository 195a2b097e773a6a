/*
 * Gson fills these public fields from one JSON answer, matching keys by @SerializedName; the outer
 * fields are the envelope and each Datum is one entry of the data list.
 */
package com.lanlador.mylibrary.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of one downline page.
 */
public class DownLineModel {

    @SerializedName("data")
    @Expose
    public List<Datum> data = null;
    @SerializedName("param")
    @Expose
    public Object param;
    @SerializedName("sts")
    @Expose
    public Boolean sts;
    @SerializedName("evt")
    @Expose
    public String evt;

    public static class Datum {

        @SerializedName("sid")
        @Expose
        public String sid;
        @SerializedName("un")
        @Expose
        public String un;
        /**
         * Primitive, so an absent dwCount key leaves 0 rather than null.
         */
        @SerializedName("dwCount")
        @Expose
        public int dwCount;
        @SerializedName("code")
        @Expose
        public String code;

    }

}
