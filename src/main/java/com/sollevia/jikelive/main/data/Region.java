/*
 * Region record with an id, a set of IP strings and a ping address, mapped from the keys regid, ip
 * and pingip.
 */
package com.sollevia.jikelive.main.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class Region {

    @SerializedName("regid")
    public int regionId;

    @SerializedName("ip")
    public Set<String> otherIP;

    @SerializedName("pingip")
    public String pingIP;

    public Region() {

    }

    public Region(int regionId, String pingIP) {
        this.pingIP = pingIP;
        this.regionId = regionId;
    }

    /**
     * Needs a positive id and a non-empty pingIP; otherIP is not checked, so new Region(3, "x")
     * passes with a null set.
     */
    public static boolean isValid(Region region) {
        return region != null && region.regionId > 0 && !TextUtils.isEmpty(region.pingIP);
    }
}
