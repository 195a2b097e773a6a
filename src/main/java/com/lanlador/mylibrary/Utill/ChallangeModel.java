/*
 * Gson model of an event reply: evt, the sts flag, a free-form param, and a list of id and name
 * entries. The @Expose marks matter when Gson is built with excludeFieldsWithoutExposeAnnotation.
 */
package com.lanlador.mylibrary.Utill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChallangeModel {

    @SerializedName("evt")
    @Expose
    public String evt;
    @SerializedName("sts")
    @Expose
    public Boolean sts;
    @SerializedName("param")
    @Expose
    public Object param;
    @SerializedName("data")
    @Expose
    public List<Datum> data = null;

    /**
     * One entry of data, mapped from its id and name keys.
     */
    public class Datum {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("name")
        @Expose
        public String name;

    }
}
