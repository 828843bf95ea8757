/*
 * VIP record holding ids, start and end times, package name and version, icon URL and a footer
 * flag, Parcelable for Android; Gson maps time, endTime, pkgname and icon through annotations.
 */
package com.sollevia.jikelive.main.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VipDBInfoBean implements Parcelable {
    public int id;
    public int rid;
    public String channal_id;
    @SerializedName("time")
    public long time;
    @SerializedName("endTime")
    public long endTime;
    public String name;
    @SerializedName("pkgname")
    public String pkgName;
    public int timeType;
    public int vipLevel;
    public String pkgVer;
    @SerializedName("icon")
    public String iconUrl;

    /**
     * Set to true only by getAFooter or by a parcel that carries a true byte; the no-argument
     * constructor leaves it false.
     */
    public boolean mIsFooter;
    public VipDBInfoBean() {
        mIsFooter = false;
    }

    protected VipDBInfoBean(Parcel in) {
        mIsFooter = false;
        // Fields are read in exactly the order writeToParcel writes them, with ints, strings and
        // longs interleaved; a change to one method's order must be mirrored in the other, or
        // values land in the wrong fields.
        id = in.readInt();
        rid = in.readInt();
        channal_id = in.readString();
        time = in.readLong();
        endTime = in.readLong();
        name = in.readString();
        pkgName = in.readString();
        timeType = in.readInt();
        vipLevel = in.readInt();
        pkgVer = in.readString();
        iconUrl = in.readString();
        // This overwrites the false set at the start of the constructor with the last byte of the
        // parcel.
        mIsFooter = in.readByte() != 0;
    }

    public static VipDBInfoBean getAFooter() {
        VipDBInfoBean bean = new VipDBInfoBean();
        // Every other field keeps its default: ids, times and levels are zero and strings are
        // null.
        bean.mIsFooter = true;
        return bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(rid);
        dest.writeString(channal_id);
        dest.writeLong(time);
        dest.writeLong(endTime);
        dest.writeString(name);
        dest.writeString(pkgName);
        dest.writeInt(timeType);
        dest.writeInt(vipLevel);
        dest.writeString(pkgVer);
        dest.writeString(iconUrl);
        // The boolean is written as one byte, 1 for true and 0 for false, because the constructor
        // reads it back with readByte.
        dest.writeByte((byte) (mIsFooter ? 1 : 0));
    }

    public static final Creator<VipDBInfoBean> CREATOR = new Creator<VipDBInfoBean>() {
        @Override
        public VipDBInfoBean createFromParcel(Parcel in) {
            return new VipDBInfoBean(in);
        }

        @Override
        public VipDBInfoBean[] newArray(int size) {
            return new VipDBInfoBean[size];
        }
    };
}
