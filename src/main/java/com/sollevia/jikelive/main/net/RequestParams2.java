/*
 * Collects device, package, version, channel and network details into one JSONObject used as
 * request parameters. The constructor builds it once through buildParams, and getParams returns
 * that same object. Values are therefore fixed at construction, and any change a caller makes to
 * the object is seen by later callers.
 */
package com.sollevia.jikelive.main.net;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import com.galtenor.kxqp.deviceinfo.BuildInfo;
import com.galtenor.kxqp.deviceinfo.DeviceInfo;

/**
 * 发送请求的参数生成
 */
public class RequestParams2 {
    JSONObject params;
    public RequestParams2(Context context) {
        params = buildParams(context);
    }

    private JSONObject buildParams(Context context) {
        String siAid = DeviceInfo.getDeviceIdentifier(context);
        String siImei = DeviceInfo.getImeiPreferMain(context);
        String siImsi = DeviceInfo.getImsi(context);
        String pkgName = context.getPackageName();
        int verCode = BuildInfo.getPackageVersionCode(context);
        String siProduct = DeviceInfo.getModel();
        String siScreen = DeviceInfo.getScreen(context);
        int compVer = BuildInfo.getCompVersion(context);
        int mainVer = BuildInfo.getMainVersion(context);
        int otaVer = BuildInfo.getOtaVersion(context);
        int chid = BuildInfo.getMainChannel(context);
        int subId = BuildInfo.getSubChannel(context);
        String andVer = DeviceInfo.getAndroidVersion();
        String sdkVer = DeviceInfo.getSdkVersion();
        String brand = Build.BRAND;
        String netType = DeviceInfo.getNetType(context);

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("aid", siAid);
            // The same device identifier is sent under both aid and uuid.
            jsonObj.put("uuid", siAid);
            jsonObj.put("imei", siImei);
            jsonObj.put("imsi", siImsi);
            jsonObj.put("pkgName", pkgName);
            jsonObj.put("verCode", verCode);
            jsonObj.put("model", siProduct);
            jsonObj.put("screen", siScreen);
            jsonObj.put("compVer", compVer);
            jsonObj.put("mainVer", mainVer);
            jsonObj.put("otaVer", otaVer);
            jsonObj.put("chid", chid);
            jsonObj.put("subchid", subId);
            jsonObj.put("andVer", andVer);
            jsonObj.put("sdkVer", sdkVer);
            jsonObj.put("netType", netType);
            // Only brand is URL-encoded. URLEncoder turns a space into "+", and the replace swaps
            // it for "%20", so "A B" is sent as "A%20B".
            brand = URLEncoder.encode(brand, "UTF-8");
            brand = brand.replaceAll("\\+", "%20");
            jsonObj.put("brand", brand);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.d("RequestParamGenerator", "json exception");
        }
        return jsonObj;
    }

    public JSONObject getParams() {
        return params;
    }
}
