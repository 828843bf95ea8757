/*
 * VIP entitlement with start and end times, level, name, directory and installed packages, plus
 * factory, copy and expiry helpers.
 */
package com.sollevia.jikelive.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipInfo {
    @SerializedName("id")
    public int id;
    @SerializedName("time")
    public long time;
    @SerializedName("endTime")
    public long endTime;
    public int timeType;
    public int vipLevel;
    public String dir;
    public String name;
    @SerializedName("install_pkg")
    public List<InstalledPkgBean> installPkg;

    public static final int NORMAL_VIP = 1;
    public static final int SENIOR_VIP = 4;

    public VipInfo() {
    }

    public VipInfo(int id, long time, long endTime, int timeType, int vipLevel, String name) {
        this.id = id;
        this.time = time;
        this.endTime = endTime;
        this.timeType = timeType;
        this.vipLevel = vipLevel;
        this.name = name;
    }

    public static VipInfo EMPTY() {
        // Gives an all-zero entry with an empty name; endTime minus time is 0, so isVipExpired
        // reports true for it.
        return new VipInfo(0, 0, 0, 0, 0, "");
    }

    public VipInfo deepCopy() {
        // Copies only the six constructor fields, so dir and installPkg are null in the result.
        return new VipInfo(id, time, endTime, timeType, vipLevel, name);
    }

    public boolean isVip() {
        return false;
    }

    public boolean isVipExpired() {
        // Expired when endTime is not after time: time 100 with endTime 100 gives 0, so true,
        // while endTime 150 gives 50, so false.
        return !(endTime - time > 0);
    }


    @Override
    public String toString() {
        return "VipInfo{" +
                "id=" + id +
                ", time=" + time +
                ", endTime=" + endTime +
                ", name='" + name + '\'' +
                ", timeType=" + timeType +
                ", vipLevel=" + vipLevel +
                ", dir='" + dir + '\'' +
                '}';
    }
}
