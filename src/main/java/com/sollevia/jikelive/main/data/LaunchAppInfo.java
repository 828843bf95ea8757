/*
 * Holds the package name, app name and icon URL used to launch an app; Gson maps them from the
 * pkgname, name and picurl keys.
 */
package com.sollevia.jikelive.main.data;

import com.google.gson.annotations.SerializedName;

/**
 * 用于启动应用，参数是应用图标和应用名称
 */
public class LaunchAppInfo {

    @SerializedName("pkgname")
    public String pkgName;
    @SerializedName("name")
    public String appName;
    @SerializedName("picurl")
    public String iconUrl;


    public LaunchAppInfo(String pkgName, String appName, String iconUrl) {
        this.pkgName = pkgName;
        this.appName = appName;
        this.iconUrl = iconUrl;
    }
}
