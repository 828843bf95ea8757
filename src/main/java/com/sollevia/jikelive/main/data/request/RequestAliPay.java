/*
 * Order request whose int catId is serialized as "order_catid" and whose string cat is serialized
 * as "order_iscat".
 */
package com.sollevia.jikelive.main.data.request;

import com.google.gson.annotations.SerializedName;

public class RequestAliPay {
    @SerializedName("order_catid")
    public int catId;

    @SerializedName("order_iscat")
    public String cat;

    public RequestAliPay(int catId, String cat) {
        this.catId = catId;
        this.cat = cat;
    }
}
