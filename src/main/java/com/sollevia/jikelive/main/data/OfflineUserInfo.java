/*
 * Offline user record: rid and token from JSON, plus VIP records and region info.
 */
package com.sollevia.jikelive.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfflineUserInfo {

    @SerializedName("rid")
    public int rid;

    @SerializedName("token")
    public String token;

    public List<VipDBInfoBean> vip;

    public RegionInfo regInfo;

}
