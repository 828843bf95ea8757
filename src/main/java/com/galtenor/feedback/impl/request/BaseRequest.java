/*
 * Gathers the package, channel, build and device details shared by every feedback request, then
 * writes them into a JSONObject that subclasses extend. Each subclass override calls super first
 * and then adds its own keys, so a later key with the same name replaces an earlier one. The
 * @SerializedName values mirror the keys fillJson writes by hand, so renaming one side without the
 * other makes them disagree.
 */
package com.galtenor.feedback.impl.request;

import android.content.Context;

import com.galtenor.kxqp.deviceinfo.BuildInfo;
import com.galtenor.kxqp.deviceinfo.DeviceInfo;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * description : 反馈请求的容器基类，保存基本的反馈信息
 */

public class BaseRequest {

    @SerializedName(value = "apk_name")
    public String apkName;
    @SerializedName(value = "chid")
    public String channelId;
    @SerializedName(value = "subchid")
    public String subChannelId;
    @SerializedName(value = "phone_model")
    public String phoneModel;
    @SerializedName(value = "vc")
    public String versionCode;
    @SerializedName(value = "vn")
    public String versionName;
    @SerializedName(value = "mainver")
    public String mainVersion;
    public String brand;
    public String manufacturer;
    @SerializedName(value = "compver")
    public String compileVersion;
    public String product;
    @SerializedName(value = "android_id")
    public String androidId;
    @SerializedName(value = "os_ver")
    public String osVersion;

    /**
     * Every value is read once here, so the object is a snapshot of the device and build. Numbers
     * are converted with String.valueOf, so they reach the JSON as text.
     */
    public BaseRequest(Context context) {
        apkName = context.getPackageName();
        channelId = String.valueOf(BuildInfo.getMainChannel(context));
        subChannelId = String.valueOf(BuildInfo.getSubChannel(context));
        phoneModel = DeviceInfo.getModel();
        versionCode = String.valueOf(BuildInfo.getPackageVersionCode(context));
        versionName = BuildInfo.getVersionName(context);
        mainVersion = String.valueOf(BuildInfo.getMainVersion(context));
        brand = DeviceInfo.getBrand();
        manufacturer = DeviceInfo.getManufacturer();
        compileVersion = String.valueOf(BuildInfo.getCompVersion(context));
        product = DeviceInfo.getProduct();
        androidId = DeviceInfo.getDeviceIdentifier(context);
        osVersion = DeviceInfo.getOsRelease();
    }

    /**
     * A null field is left out, since JSONObject.put with a null value removes the key. Any
     * exception is logged and swallowed, and the keys written before it stay in place.
     */
    protected void fillJson(JSONObject json) {
        try {
            json.put("apk_name", apkName);
            json.put("chid", channelId);
            json.put("subchid", subChannelId);
            json.put("phone_model", phoneModel);
            json.put("vc", versionCode);
            json.put("vn", versionName);
            json.put("mainver", mainVersion);
            json.put("brand", brand);
            json.put("manufacturer", manufacturer);
            json.put("compver", compileVersion);
            json.put("product", product);
            json.put("android_id", androidId);
            json.put("os_ver", osVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
