/*
 * Request body carrying one spaceId, which the annotation pins to the JSON key "spaceId".
 */
package com.sollevia.jikelive.main.data.request;

import com.google.gson.annotations.SerializedName;

public class GetStorageRequest {

    @SerializedName("spaceId")
    public int spaceId;

    public GetStorageRequest(int spaceId) {
        this.spaceId = spaceId;
    }
}
