/*
 * Pairs a display title with an Intent and carries both across a Parcel, writing the title first
 * and the Intent second; the private Parcel constructor, reached through CREATOR, reads them back
 * in that same order.
 */
package com.galtenor.feedback.impl.data.parcelable;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class HelpIntent implements Parcelable {

    public String title;

    public Intent intent;

    public HelpIntent(String title, Intent intent) {
        this.title = title;
        this.intent = intent;
    }

    private HelpIntent(Parcel in) {
        title = in.readString();
        // Intent's class loader is passed so the nested Parcelable can be rebuilt, and this read
        // order must mirror writeToParcel.
        intent = in.readParcelable(Intent.class.getClassLoader());
    }

    public static final Parcelable.Creator<HelpIntent> CREATOR
            = new Parcelable.Creator<HelpIntent>() {
        public HelpIntent createFromParcel(Parcel in) {
            return new HelpIntent(in);
        }

        public HelpIntent[] newArray(int size) {
            return new HelpIntent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeParcelable(intent, 0);
    }
}
