/*
 * Gson fills this from the ad request JSON; data uses this package's Parcelable Data class, so the
 * parsed task can be written to a Parcel.
 */
package com.lanlador.mylibrary.model.adreqmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of the ad request answer.
 */
public class AdRequestModel {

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

}
