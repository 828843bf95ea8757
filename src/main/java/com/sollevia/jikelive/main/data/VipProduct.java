/*
 * Gson model for a VIP product response: a description block under des and a list of VIP options
 * under vips.
 */
package com.sollevia.jikelive.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipProduct {
    @SerializedName("des")
    public VipDes desc;
    @SerializedName("vips")
    public List<VipDetailInfo> vipList;

    /**
     * One VIP option; every field, including the level and both prices, is a String, so callers
     * must parse the values before doing arithmetic on them.
     */
    public static class VipDetailInfo {
        //        "id"："",
        @SerializedName("id")
        public String id;
        //        "title"："",
        @SerializedName("title")
        public String title;
        //        "viplevel"："",
        @SerializedName("viplevel")
        public String vipLevel;
        //        "vipname"："",
        @SerializedName("vipname")
        public String vipName;
        //        "origin_price"："",
        @SerializedName("origin_price")
        public String originPrice;
        //        "price"："",
        @SerializedName("price")
        public String salePrice;
    }

    /**
     * Description text paired with a VIP level and a VIP name, all kept as strings.
     */
    public static class VipDes {
        //        "vipdes"："",
        @SerializedName("vipdes")
        public String vipDes;
        //        "viplevel"："",
        @SerializedName("viplevel")
        public String vipLevel;
        //        "vipname"："",
        @SerializedName("vipname")
        public String vipName;
    }
}
