/*
 * One ad task, filled by Gson from the ad request JSON and flattened into a Parcel to pass between
 * Android components. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order and with the same types, because a Parcel stores no field names. CREATOR is the
 * static entry point Android looks up to rebuild the object from a Parcel.
 */
package com.lanlador.mylibrary.model.adreqmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One ad task from the ad request answer, passed to the task screen as a Parcelable.
 */
public class Data implements Parcelable {

    @SerializedName("ucid")
    @Expose
    public int ucid;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("text")
    @Expose
    public String text;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("img")
    @Expose
    public String img;
    @SerializedName("beforeadmsg")
    @Expose
    public String beforeadmsg;
    @SerializedName("amt")
    @Expose
    public int amt;
    @SerializedName("beforeclicktime")
    @Expose
    public int beforeclicktime;
    @SerializedName("afterclicktime")
    @Expose
    public int afterclicktime;
    @SerializedName("reqtp")
    @Expose
    public int reqtp;
    @SerializedName("taketime")
    @Expose
    public String taketime;
    @SerializedName("expiretime")
    @Expose
    public String expiretime;

    /**
     * Lets Gson, or code building a task by hand, create an instance before the fields are set.
     */
    public Data() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: ucid, five strings, four ints, two
     * strings; a new field has to be added at the same place in both methods or every later value
     * is read into the wrong field.
     */
    protected Data(Parcel in) {
        ucid = in.readInt();
        title = in.readString();
        text = in.readString();
        url = in.readString();
        img = in.readString();
        beforeadmsg = in.readString();
        amt = in.readInt();
        beforeclicktime = in.readInt();
        afterclicktime = in.readInt();
        reqtp = in.readInt();
        taketime = in.readString();
        expiretime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ucid);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeString(img);
        dest.writeString(beforeadmsg);
        dest.writeInt(amt);
        dest.writeInt(beforeclicktime);
        dest.writeInt(afterclicktime);
        dest.writeInt(reqtp);
        dest.writeString(taketime);
        dest.writeString(expiretime);
    }

    @Override
    public int describeContents() {
        // 0 means the flattened form carries no file descriptors.
        return 0;
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

}
