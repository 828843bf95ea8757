/*
 * Builds the JSON body for account requests. The constructor gathers device, build, channel and
 * stored user identifiers into one object, and chainable put methods then add or overwrite
 * request-specific fields before toJsonString serializes it. Each put catches and logs its own
 * JSONException and returns the same instance. putShareInfo writes the rid and type keys that
 * putRid and putType also write, so whichever runs last decides the value.
 */
package com.sollevia.user.account;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.deviceinfo.BuildInfo;
import com.galtenor.kxqp.deviceinfo.DeviceInfo;
import com.sollevia.kxqp.gs.util.CryptoUtil;
import com.sollevia.kxqp.gs.util.PreferenceStore;
import com.sollevia.user.account.util.MemoryInfo;
import com.sollevia.user.account.util.UserInfoStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParamGenerator {

    /**
     * Shared by every put method; being package-private, other classes in this package can also
     * reach it directly.
     */
    JSONObject params;

    public RequestParamGenerator(Context context) {
        params = buildParams(context);
    }

    private JSONObject buildParams(Context context) {
        // This one identifier fills both the aid and uuid keys below.
        String aid = DeviceInfo.getDeviceIdentifier(context);
        String imei = DeviceInfo.getImeiPreferMain(context);
        String imsi = DeviceInfo.getImsi(context);
        String pkgName = context.getPackageName();
        int verCode = BuildInfo.getPackageVersionCode(context);
        String model = DeviceInfo.getModel();
        String screen = DeviceInfo.getScreen(context);
        int compVer = BuildInfo.getCompVersion(context);
        int mainVer = BuildInfo.getMainVersion(context);
        int otaVer = BuildInfo.getOtaVersion(context);
        int chid = BuildInfo.getMainChannel(context);
        int subchid = BuildInfo.getSubChannel(context);
        String andVer = DeviceInfo.getAndroidVersion();
        String sdkVer = DeviceInfo.getSdkVersion();
        String netType = DeviceInfo.getNetType(context);
        String memInfo = MemoryInfo.getMemInfo();

        String uqid = UserInfoStore.getUqid(context);
        String cqid = UserInfoStore.getCqid(context);

        JSONObject jsonObject = new JSONObject();
        // One try covers every put, so the first failure skips the remaining keys and the partly
        // filled object is still returned. A null value from any source leaves its key out, since
        // JSONObject.put with null removes the mapping.
        try {
            jsonObject.put("aid", aid);
            jsonObject.put("uuid", aid);
            jsonObject.put("imei", imei);
            jsonObject.put("imsi", imsi);
            jsonObject.put("pkgName", pkgName);
            jsonObject.put("verCode", verCode);
            jsonObject.put("model", model);
            jsonObject.put("screen", screen);
            jsonObject.put("compVer", compVer);
            jsonObject.put("mainVer", mainVer);
            jsonObject.put("otaVer", otaVer);
            jsonObject.put("chid", chid);
            jsonObject.put("subchid", subchid);
            jsonObject.put("andVer", andVer);
            jsonObject.put("sdkVer", sdkVer);
            jsonObject.put("netType", netType);
            jsonObject.put("memInfo", memInfo);

            jsonObject.put("uqid", uqid);
            jsonObject.put("cqid", cqid);

            // URLEncoder turns spaces into '+', which is rewritten to %20, so a brand "Foo Bar"
            // becomes "Foo%20Bar". A literal plus was already encoded as %2B and is unaffected.
            jsonObject.put("brand", URLEncoder.encode(Build.BRAND, "UTF-8").replaceAll("\\+", "%20"));
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.d("RequestParamGenerator", "json exception");
        }

        return jsonObject;
    }

    public RequestParamGenerator putRid(int rid) {
        try {
            // Stored as a number, which putShareInfo may later replace with a string.
            params.put("rid", rid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    // Adds the referral info stored in the encrypted shared package preferences
    public RequestParamGenerator putShareInfo(Context context) {
        String myReferrerJson = PreferenceStore.getInstance(context, "sharePackageInfo").getString("sharedJsonInfo", "");
        // An empty or missing stored value skips all parsing and returns the generator unchanged.
        if (!TextUtils.isEmpty(myReferrerJson)) {
            // The stored value is decrypted before parsing. A null or malformed result makes the
            // JSON parsing below throw, and the broad catch absorbs it.
            myReferrerJson = CryptoUtil.decrypt(myReferrerJson, "YOUR_SHARE_INFO_KEY", "utf-8");
            String gcid = "";
            String uqid="";
            String type="";
            String aid="";
            try {
                // The text is parsed once per field, and optString yields an empty string for a
                // missing key, so absent fields are sent as empty strings.
                gcid=new JSONObject(myReferrerJson).optString("rid");
                uqid=new JSONObject(myReferrerJson).optString("fromuqid");
                type=new JSONObject(myReferrerJson).optString("type");
                aid=new JSONObject(myReferrerJson).optString("fromaid");
                // These puts run only after all four reads have succeeded, so a parse failure adds
                // none of the four keys.
                params.put("rid", gcid);
                params.put("fromuqid", uqid);
                params.put("type", type);
                params.put("fromaid", aid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public RequestParamGenerator putUserName(String userName) {
        try {
            params.put("userName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Generic setter for keys with no dedicated method. It overwrites an existing key, and a null
     * value removes it.
     */
    public RequestParamGenerator putValue(String key, String value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String toJsonString() {
        // Serializing does not reset the object, so puts made afterwards still accumulate on the
        // same params.
        return params.toString();
    }

    public RequestParamGenerator putType(int type) {
        // Written as a number, replacing any string type set by putShareInfo; a later putShareInfo
        // replaces it in turn.
        try {
            params.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public RequestParamGenerator putPwd(String pwd) {
        // The password and its repeat are stored exactly as given. No comparison between them
        // happens here.
        try {
            params.put("pwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public RequestParamGenerator putRePwd(String rePwd) {
        try {
            params.put("rePwd", rePwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public RequestParamGenerator putVerifyCode(String verifyCode) {
        try {
            params.put("verifyCode", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

}
