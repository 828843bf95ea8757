/*
 * Describes how to launch an activity to pick a value and how to read the value back: the Intent
 * is started with requestCode, and the returned bundle is read using keyResult. All seven fields
 * travel through a Parcel, the Parcel constructor reading them in the order writeToParcel writes
 * them.
 */
package com.galtenor.feedback.impl.data.parcelable;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class SelectIntent implements Parcelable {
    public int id;
    /**
     * start activity with intent and this request code.
     */
    public int requestCode;
    /**
     * start activity with this intent for select result wanted.
     */
    public Intent intent;
    public int resultCode;
    /**
     * key string in bundle to get the real result value.
     */
    public String keyResult;
    public String keyExtraString;
    public String keyExtraInt;

    /**
     * Stores the arguments as given, with no null checks on the Intent or the keys.
     */
    public SelectIntent(int id, int requestCode, Intent intent, int resultCode,
                 String keyResult, String keyExtraString, String keyExtraInt) {
        this.id = id;
        this.requestCode = requestCode;
        this.intent = intent;
        this.resultCode = resultCode;
        this.keyResult = keyResult;
        this.keyExtraString = keyExtraString;
        this.keyExtraInt = keyExtraInt;
    }

    private SelectIntent(Parcel in) {
        id = in.readInt();
        requestCode = in.readInt();
        // The Intent is nested as a Parcelable and needs its class loader; moving this read would
        // shift every later int and string.
        intent = in.readParcelable(Intent.class.getClassLoader());
        resultCode = in.readInt();
        keyResult = in.readString();
        keyExtraString = in.readString();
        keyExtraInt = in.readString();
    }

    public static Parcelable.Creator<SelectIntent> CREATOR = new Parcelable.Creator<SelectIntent>() {
        @Override
        public SelectIntent createFromParcel(Parcel source) {
            return new SelectIntent(source);
        }

        @Override
        public SelectIntent[] newArray(int size) {
            return new SelectIntent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(requestCode);
        // Flags of 0 are passed for the nested Intent rather than the outer flags.
        dest.writeParcelable(intent, 0);
        dest.writeInt(resultCode);
        dest.writeString(keyResult);
        dest.writeString(keyExtraString);
        dest.writeString(keyExtraInt);
    }
}
