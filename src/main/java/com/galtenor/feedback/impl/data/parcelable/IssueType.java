/*
 * Describes one feedback issue category, filled by Gson from the JSON keys named in the
 * annotations, and carries it across a Parcel. Optional parts of the form are flagged by int
 * fields: hasInput and hasSelect count as true when positive, and a non-empty subIssueType array
 * marks sub-categories. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so any new field must be added at the same position in both.
 */
package com.galtenor.feedback.impl.data.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class IssueType implements Parcelable {

    @SerializedName("type_id")
    public int issueId;
    @SerializedName("type_name")
    public String issueName;

    /*****subType****/
    @SerializedName("sub_type_title")
    public String sub_type_title;
    @SerializedName("sub_type_column")
    public int subTypeColumn;
    @SerializedName("sub_type")
    public SubIssueType[] subIssueType;
    /*****subType****/

    /*****input****/
    @SerializedName("type_app_inp")
    public int hasInput;
    @SerializedName("sub_input_title")
    public String input_title;
    @SerializedName("sub_input_hint")
    public String input_hint;
    /*****input****/

    /*****select****/
    @SerializedName("type_app_sec")
    public int hasSelect;
    @SerializedName("sub_select_id")
    public int select_id;
    @SerializedName("sub_select_title")
    public String select_title;
    @SerializedName("sub_select_hint")
    public String select_hint;


    /**
     * Left empty for Gson, which fills the public fields by reflection.
     */
    public IssueType() {

    }

    private IssueType(Parcel in) {
        issueId = in.readInt();
        issueName = in.readString();
        sub_type_title = in.readString();
        subTypeColumn = in.readInt();
        // readParcelableArray yields a Parcelable[], so it is copied into a SubIssueType[]; if
        // null was written, subIssueType stays null and hasSubType() reports false.
        Parcelable[] parcelables = in.readParcelableArray(SubIssueType.class.getClassLoader());
        if (parcelables != null) {
            this.subIssueType = Arrays.copyOf(parcelables, parcelables.length, SubIssueType[].class);
        }
        hasInput = in.readInt();
        input_title = in.readString();
        input_hint = in.readString();
        hasSelect = in.readInt();
        select_id = in.readInt();
        select_title = in.readString();
        select_hint = in.readString();
    }

    public static Parcelable.Creator<IssueType> CREATOR = new Parcelable.Creator<IssueType>() {
        @Override
        public IssueType createFromParcel(Parcel source) {
            return new IssueType(source);
        }

        @Override
        public IssueType[] newArray(int size) {
            return new IssueType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any positive value counts as present, so 1 gives true while 0 or a negative gives false;
     * hasSelect() follows the same rule.
     */
    public boolean hasInput() {
        return hasInput > 0;
    }

    public boolean hasSelect() {
        return hasSelect > 0;
    }

    /**
     * False for both a missing and an empty sub-type array.
     */
    public boolean hasSubType() {
        return (subIssueType != null && subIssueType.length > 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(issueId);
        dest.writeString(issueName);
        dest.writeString(sub_type_title);
        dest.writeInt(subTypeColumn);
        dest.writeParcelableArray(subIssueType, 0);

        dest.writeInt(hasInput);
        dest.writeString(input_title);
        dest.writeString(input_hint);

        dest.writeInt(hasSelect);
        dest.writeInt(select_id);
        dest.writeString(select_title);
        dest.writeString(select_hint);
    }
}
