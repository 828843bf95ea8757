/*
 * Installed app entry mapped from JSON: a display name plus the pkgname and picurl keys.
 */
package com.sollevia.jikelive.main.data;

import com.google.gson.annotations.SerializedName;

/**
 * 已安装应用信息
 */
public class InstalledPkgBean {

    public String name;
    @SerializedName("pkgname")
    public String pkgName;
    @SerializedName("picurl")
    public String picurl;

}
