/*
 * Token string with its expiry time, made Parcelable so it can travel through Android Parcels, and
 * checked by isValid before use.
 */
package com.sollevia.jikelive.main.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class TokenInfo implements Parcelable {
//    "token":"",//token
//    "expireTime":""//失效时间
    public String token;
    public String expireTime;

    public TokenInfo() {
    }

    /**
     * Reads token and then expireTime, the same order writeToParcel writes them; reordering either
     * side would swap the two values.
     */
    protected TokenInfo(Parcel in) {
        token = in.readString();
        expireTime = in.readString();
    }

    public TokenInfo(String token, String expireTime) {
        this.token = token;
        this.expireTime = expireTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(expireTime);
    }

    public static final Creator<TokenInfo> CREATOR = new Creator<TokenInfo>() {
        @Override
        public TokenInfo createFromParcel(Parcel in) {
            return new TokenInfo(in);
        }

        @Override
        public TokenInfo[] newArray(int size) {
            return new TokenInfo[size];
        }
    };

    public static boolean isValid(TokenInfo info) {
        // False for a null object or a null or empty token; expireTime is not checked, so a token
        // past its expiry still passes.
        return info != null && !TextUtils.isEmpty(info.token);
    }
}
