/*
 * Request body with rid and token; the fields are package-private, but Gson still serializes them
 * under the annotated keys.
 */
package com.sollevia.jikelive.main.data.request;

import com.google.gson.annotations.SerializedName;

public class RequestRefreshToken {
    @SerializedName("rid")
    int rid;
    @SerializedName("token")
    String token;

    public RequestRefreshToken(int rid, String token) {
        this.rid = rid;
        this.token = token;
    }
}
