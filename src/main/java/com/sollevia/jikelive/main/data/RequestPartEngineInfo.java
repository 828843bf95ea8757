/*
 * One per-directory entry inside RequestEnginesInfo, giving directory id, package name and package
 * version under the keys dirid, pkg and pkgver.
 */
package com.sollevia.jikelive.main.data;

import com.google.gson.annotations.SerializedName;

public class RequestPartEngineInfo {
    @SerializedName("dirid")
    public int dirId;
    @SerializedName("pkg")
    public String pkgName;
    @SerializedName("pkgver")
    public String pkgVer;

    public RequestPartEngineInfo(int dirId, String pkgName, String pkgVer) {
        this.dirId = dirId;
        this.pkgName = pkgName;
        this.pkgVer = pkgVer;
    }
}
