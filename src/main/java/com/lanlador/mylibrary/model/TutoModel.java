/*
 * Gson data holder for a response with a list of name and url entries plus status and event
 * fields. Each field binds to the JSON key in its SerializedName, and @Expose matters only when
 * the Gson instance excludes unannotated fields.
 */
package com.lanlador.mylibrary.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TutoModel {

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

    public class Datum {

        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("url")
        @Expose
        public String url;

    }

}
