/*
 * Gson fills this from the purchase history JSON, one Datum per entry of data;
 * SubBankHistoryFragment parses it with a plain new Gson(), which ignores @Expose, and shows name,
 * amt, mo, sts and date of each row.
 */
package com.lanlador.mylibrary.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of the purchase history response: one row per request of a product type.
 */
public class PurchaseHistoryModel {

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

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("name")
        @Expose
        public String name;
        /**
         * Boxed, so an absent amt stays null and the history row's title shows the word null after
         * the rupee sign.
         */
        @SerializedName("amt")
        @Expose
        public Integer amt;
        @SerializedName("mo")
        @Expose
        public String mo;
        @SerializedName("sts")
        @Expose
        public String sts;
        @SerializedName("date")
        @Expose
        public String date;

    }

}
