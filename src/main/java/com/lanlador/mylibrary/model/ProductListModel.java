/*
 * Gson fills this from the product page JSON: the envelope fields at the top, Data under the data
 * key, and one Product per entry of its products array. Primitive int fields read 0 when their key
 * is absent, while products stays null, so callers must check it before iterating.
 */
package com.lanlador.mylibrary.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of the product page answer: balance in hundredths, top amount and products.
 */
public class ProductListModel {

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

        @SerializedName("ca")
        @Expose
        public int ca;
        @SerializedName("mra")
        @Expose
        public int mra;
        @SerializedName("products")
        @Expose
        public List<Product> products = null;

    }

    public static class Product {

        @SerializedName("id")
        @Expose
        public int id;
        @SerializedName("psts")
        @Expose
        public int psts;
        /**
         * SpinnerRechargeAdapter shows this value as the text of each spinner row.
         */
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("img")
        @Expose
        public String img;

    }

}
