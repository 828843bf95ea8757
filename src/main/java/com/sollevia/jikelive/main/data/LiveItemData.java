/*
 * Item with an id, name, icon, package name, VIP id and selection counter. It can be copied with
 * clone or passed in a Parcel, and the Parcel constructor reads fields in the order writeToParcel
 * writes them.
 */
package com.sollevia.jikelive.main.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveItemData implements Parcelable, Cloneable {

    public String id;
    public String name;
    public String icon;

    @SerializedName("pkgname")
    public String pkgName;

    public int vipId;

    /**
     * Starts at zero and is carried through the Parcel, so a restored item keeps its count.
     */
    public int selectCount = 0;

    public LiveItemData(String id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public LiveItemData(String id, String name, String icon, String pkgName) {
        this(id, name, icon);
        this.pkgName = pkgName;
    }

    /**
     * Object.clone copies each field; the copy and the original share the same immutable String
     * objects, and the ints are copied by value.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    protected LiveItemData(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        pkgName = in.readString();
        vipId = in.readInt();
        selectCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(pkgName);
        dest.writeInt(vipId);
        dest.writeInt(selectCount);
    }

    /**
     * Creator that Android uses to rebuild single items and arrays from a Parcel.
     */
    public static final Parcelable.Creator<LiveItemData> CREATOR = new Parcelable.Creator<LiveItemData>() {
        @Override
        public LiveItemData createFromParcel(Parcel in) {
            return new LiveItemData(in);
        }

        @Override
        public LiveItemData[] newArray(int size) {
            return new LiveItemData[size];
        }
    };
}
