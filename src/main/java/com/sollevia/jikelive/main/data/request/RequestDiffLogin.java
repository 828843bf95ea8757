/*
 * Request body pairing an rid with a userName, each sent under its own field name as the JSON key.
 */
package com.sollevia.jikelive.main.data.request;

import com.google.gson.annotations.SerializedName;

public class RequestDiffLogin {
    @SerializedName("rid")
    public int rid;

    @SerializedName("userName")
    public String userName;

    public RequestDiffLogin(int rid, String userName) {
        this.rid = rid;
        this.userName = userName;
    }
}
