/*
 * Request body pairing a package string with a space id, serialized under the lower-case keys
 * "installpkg" and "spaceid" rather than the field names.
 */
package com.sollevia.jikelive.main.data.request;

import com.google.gson.annotations.SerializedName;

public class InstallPkgRequest {

    @SerializedName("installpkg")
    public String installPkg;

    @SerializedName("spaceid")
    public int spaceId;

    public InstallPkgRequest(String installPkg, int spaceId) {
        this.installPkg = installPkg;
        this.spaceId = spaceId;
    }
}
