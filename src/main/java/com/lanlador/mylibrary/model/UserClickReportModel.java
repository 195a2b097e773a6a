/*
 * Gson data holder for a response whose data object carries a message, several integer counters
 * and two ids, beside the same param, sts and evt fields as the other model. Boxed Integer and
 * Boolean fields stay null when their key is absent instead of becoming zero or false.
 */
package com.lanlador.mylibrary.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserClickReportModel {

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

    public class Data {

        @SerializedName("msg")
        @Expose
        public Object msg;
        @SerializedName("pc")
        @Expose
        public Integer pc;
        @SerializedName("rjc")
        @Expose
        public Integer rjc;
        @SerializedName("rc")
        @Expose
        public Integer rc;
        @SerializedName("tc")
        @Expose
        public Integer tc;
        @SerializedName("sc")
        @Expose
        public Integer sc;
        @SerializedName("uid")
        @Expose
        public Integer uid;
        @SerializedName("fsid")
        @Expose
        public String fsid;

    }

}
