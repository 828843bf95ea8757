/*
 * Request body for an order of one goods item with a chosen pay type.
 */
package com.sollevia.jikelive.main.data;

import com.google.gson.annotations.SerializedName;

public class RequestCatOrder {
    @SerializedName("goodsId")
    public int goodsId;
    @SerializedName("payType")
    public int payType;
    @SerializedName("type")
    public int type;
    @SerializedName("num")
    public int num;


    public RequestCatOrder(int goodsId, int payType) {
        this.goodsId = goodsId;
        this.payType = payType;
        // The constructor fixes type and num at 1, so callers must set the public fields afterward
        // to send other values.
        this.type = 1;
        this.num = 1;
    }
}
