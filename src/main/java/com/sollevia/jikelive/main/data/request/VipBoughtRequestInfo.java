/*
 * Purchase request body, filled by generateVipBoughtRequestInfo from the caller's goods id, pay
 * type and space, plus this app's package name and version code.
 */
package com.sollevia.jikelive.main.data.request;

import android.content.Context;

import com.galtenor.kxqp.deviceinfo.BuildInfo;
import com.google.gson.annotations.SerializedName;

public class VipBoughtRequestInfo {


    /**
     * num, pkgId and type keep their default of 1, because the factory below never changes them.
     */
    public int num = 1;

    @SerializedName("spaceid")
    public int spaceId;

    @SerializedName("goodsid")
    public String goodsId;

    @SerializedName("paytype")
    public int payType;

    @SerializedName("pkgname")
    public String pkgName;

    /**
     * This field has no annotation, so it is sent under the key "appVersion".
     */
    public int appVersion;

    @SerializedName("pkgid")
    public int pkgId = 1;

    public int type = 1;


    /**
     * The context supplies both getPackageName() and the version code from BuildInfo. Every other
     * field comes from the arguments or keeps its default above.
     */
    public static VipBoughtRequestInfo generateVipBoughtRequestInfo(Context context, String goodsId, int
            payType, int spaceId) {
        VipBoughtRequestInfo vipBoughtRequestInfo = new VipBoughtRequestInfo();
        vipBoughtRequestInfo.goodsId = goodsId;
        vipBoughtRequestInfo.payType = payType;
        vipBoughtRequestInfo.pkgName = context.getPackageName();
        vipBoughtRequestInfo.spaceId = spaceId;
        int appVersion = BuildInfo.getPackageVersionCode(context);
        vipBoughtRequestInfo.appVersion = appVersion;
        return vipBoughtRequestInfo;
    }
}
