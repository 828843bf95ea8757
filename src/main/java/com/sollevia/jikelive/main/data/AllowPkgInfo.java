/*
 * Gson-mapped entry with a display name, a package name and a picture URL.
 */
package com.sollevia.jikelive.main.data;

import com.google.gson.annotations.SerializedName;

public class AllowPkgInfo {
    public String name;

    @SerializedName("pkgname")
    public String pkgName;

    @SerializedName("picurl")
    public String picUrl;
}
