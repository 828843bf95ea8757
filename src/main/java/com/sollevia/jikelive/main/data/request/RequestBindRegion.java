/*
 * Request body pairing a region id, sent under the key "regid", with the rid, sent under "rid".
 */
package com.sollevia.jikelive.main.data.request;

import com.google.gson.annotations.SerializedName;

public class RequestBindRegion {
    @SerializedName("regid")
    public int regionId;

    @SerializedName("rid")
    public int rid;

    public RequestBindRegion(int regionId, int rid) {
        this.regionId = regionId;
        this.rid = rid;
    }
}
