/*
 * Batch form of the engine-info request: one ping IP and ping region id shared by a list of
 * per-directory entries under the key dirinfo.
 */
package com.sollevia.jikelive.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestEnginesInfo {
    @SerializedName("pingip")
    public String pingIp;
    @SerializedName("pingregid")
    public String pingRegId;
    @SerializedName("dirinfo")
    public List<RequestPartEngineInfo> dirInfo;

    public RequestEnginesInfo(String pingIp, String pingRegId, List<RequestPartEngineInfo> dirInfo) {
        this.pingIp = pingIp;
        this.pingRegId = pingRegId;
        // The list reference is stored as passed, so later changes the caller makes to it show up
        // in this request.
        this.dirInfo = dirInfo;
    }
}
