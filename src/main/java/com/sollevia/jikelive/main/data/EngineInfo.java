/*
 * Server record parsed from JSON, with address fields, a nested token and update fields. Static
 * checks classify a record: isValid checks the address fields, isUpdate checks the update fields
 * and isBusyEngine matches one fixed port. The Parcel constructor and writeToParcel must keep the
 * same field order.
 */
package com.sollevia.jikelive.main.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器信息
 */

public class EngineInfo implements Parcelable {

    @SerializedName("ip")
    public String ip;

    @SerializedName("port")
    public String port;

    @SerializedName("dir")
    public String dir;

    @SerializedName("wanIp")
    public String wanIp;

    @SerializedName("new_token")
    public TokenInfo tokenInfo;

    @SerializedName("version")
    public String version;

    @SerializedName("vercode")
    public String versionCode;

    @SerializedName("link")
    public String link;

    @SerializedName("size")
    public String size;

    public static final String DEFAULT_APP_VERSION = "0";//默认加载引擎版本号

    /**
     * A null info returns false. Only the exact string "66666" matches, so "066666" or a padded
     * value does not.
     */
    public static boolean isBusyEngine(EngineInfo info) {
        return info != null && "66666".equals(info.port);
    }

    /**
     * All four update fields must be non-empty; for example, a record with a version and link but
     * an empty size returns false. The address fields are not checked.
     */
    public static boolean isUpdate(EngineInfo info) {
        return info != null &&
                !TextUtils.isEmpty(info.version) &&
                !TextUtils.isEmpty(info.versionCode) &&
                !TextUtils.isEmpty(info.link) &&
                !TextUtils.isEmpty(info.size);
    }

    /**
     * Requires ip, port, dir and wanIp to be non-empty; tokenInfo and the update fields may be
     * missing.
     */
    public static boolean isValid(EngineInfo info) {
        return info != null &&
                !TextUtils.isEmpty(info.ip) &&
                !TextUtils.isEmpty(info.port) &&
                !TextUtils.isEmpty(info.dir) &&
                !TextUtils.isEmpty(info.wanIp);
    }

    /**
     * Reads fields in the order writeToParcel writes them, so a new field must go at the same
     * position in both.
     */
    protected EngineInfo(Parcel in) {
        ip = in.readString();
        port = in.readString();
        dir = in.readString();
        wanIp = in.readString();
        tokenInfo = in.readParcelable(TokenInfo.class.getClassLoader());
        version = in.readString();
        versionCode = in.readString();
        link = in.readString();
        size = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ip);
        dest.writeString(port);
        dest.writeString(dir);
        dest.writeString(wanIp);
        // The nested token is written as a Parcelable, so a null token is allowed and is read back
        // with TokenInfo's class loader.
        dest.writeParcelable(tokenInfo, flags);
        dest.writeString(version);
        dest.writeString(versionCode);
        dest.writeString(link);
        dest.writeString(size);
    }

    public static final Parcelable.Creator<EngineInfo> CREATOR = new Parcelable.Creator<EngineInfo>() {
        @Override
        public EngineInfo createFromParcel(Parcel in) {
            return new EngineInfo(in);
        }

        @Override
        public EngineInfo[] newArray(int size) {
            return new EngineInfo[size];
        }
    };
}
