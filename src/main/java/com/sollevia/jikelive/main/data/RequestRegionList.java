/*
 * Request body for the region list whose only field, type, starts at 1.
 */
package com.sollevia.jikelive.main.data;

import com.google.gson.annotations.SerializedName;

public class RequestRegionList {
    @SerializedName("type")
    public int type;

    public RequestRegionList() {
        type = 1;
    }

}
