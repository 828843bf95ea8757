/*
 * One purchase record; Gson maps vip_des, pay_time, spaceid and create_time onto camel-case
 * fields, next to money and num.
 */
package com.sollevia.jikelive.main.data;

import com.google.gson.annotations.SerializedName;

public class OrderHistoryBean {

    @SerializedName("vip_des")
    public String vipDes;
    @SerializedName("pay_time")
    public String payTime;
    @SerializedName("spaceid")
    public int spaceId;
    @SerializedName("create_time")
    public long createTime;
    public String money;
    public int num;
}
