/*
 * Request body that describes one directory's package name and version together with the ping IP
 * and ping region id, serialized by Gson under the short keys in the annotations.
 */
package com.sollevia.jikelive.main.data;

import com.google.gson.annotations.SerializedName;

public class RequestEngineInfo {
    @SerializedName("dirid")
    public int dirId;
    @SerializedName("pingip")
    public String pingIp;
    @SerializedName("pkg")
    public String pkgName;
    @SerializedName("pkgver")
    public String pkgVer;
    @SerializedName("pingregid")
    public String pingRegId;

    /**
     * All five values are stored as given, with no null or range check.
     */
    public RequestEngineInfo(int dirId, String pingIp, String pkgName, String pkgVer, String pingRegId) {
        this.dirId = dirId;
        this.pingIp = pingIp;
        this.pkgName = pkgName;
        this.pkgVer = pkgVer;
        this.pingRegId = pingRegId;
    }
}
