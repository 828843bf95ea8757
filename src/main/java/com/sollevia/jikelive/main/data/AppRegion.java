/*
 * Gson-mapped region record: the JSON keys regid and ip fill regionId and ipList.
 */
package com.sollevia.jikelive.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 应用区域信息
 */
public class AppRegion {
    @SerializedName("regid")
    public int regionId;
    @SerializedName("ip")
    public List<String> ipList;
}
