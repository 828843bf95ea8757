/*
 * Holds one sub-category of an issue type, an id and a name mapped from JSON by Gson, and carries
 * it across a Parcel so IssueType can nest it in its subIssueType array.
 */
package com.galtenor.feedback.impl.data.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubIssueType implements Parcelable {

    @SerializedName("sub_type_id")
    public int subTypeId;
    @SerializedName("sub_type_name")
    public String subTypeName;

    public SubIssueType(int subTypeId, String subTypeName) {
        this.subTypeId = subTypeId;
        this.subTypeName = subTypeName;
    }

    /**
     * Reads the int before the string, matching writeToParcel; IssueType's constructor reaches
     * this through CREATOR when it reads the nested array.
     */
    private SubIssueType(Parcel in) {
        subTypeId = in.readInt();
        subTypeName = in.readString();
    }

    public static Parcelable.Creator<SubIssueType> CREATOR = new Parcelable.Creator<SubIssueType>() {
        @Override
        public SubIssueType createFromParcel(Parcel source) {
            return new SubIssueType(source);
        }

        @Override
        public SubIssueType[] newArray(int size) {
            return new SubIssueType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subTypeId);
        dest.writeString(subTypeName);
    }
}
