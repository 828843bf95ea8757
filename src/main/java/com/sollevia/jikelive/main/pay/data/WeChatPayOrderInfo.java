package com.sollevia.jikelive.main.pay.data;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /order/createorder for WeChat Pay: what the WeChat SDK's PayReq needs.
 */
public class WeChatPayOrderInfo {
    @SerializedName("appid")
    public String appId;
    @SerializedName("partnerid")
    public String partnerId;
    @SerializedName("prepayid")
    public String prepayId;
    @SerializedName("package")
    public String packageValue;
    @SerializedName("noncestr")
    public String nonceStr;
    @SerializedName("timestamp")
    public String timeStamp;
    public String sign;
}
