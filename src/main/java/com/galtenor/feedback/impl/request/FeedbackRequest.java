/*
 * Holds one feedback submission: type, text, contact, picture addresses and app name, plus the
 * send and token URLs that the presenter reads. Those URLs are not written to the JSON. toJson
 * runs the whole fillJson chain from the base class down and returns the result as a string.
 */
package com.galtenor.feedback.impl.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description : 反馈请求信息的容器类
 */

public class FeedbackRequest extends ExtraRequest {

    // 发送反馈所需的url
    public String apiUrl;
    @SerializedName(value = "type")
    public int feedbackType;
    @SerializedName(value = "subtype")
    public int subType;
    public String content;
    @SerializedName(value = "contact_info")
    public String contactInfo;
    public List<String> pictures;
    public String appName;
    public String fallbackAppName;
    // 上传图片所需获取token的url
    public String tokenUrl;
    public String logFilePath;

    public FeedbackRequest(Context context) {
        super(context);
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        fillJson(json);
        return json.toString();
    }

    @Override
    protected void fillJson(JSONObject json) {
        // These fields are written after all inherited and extra entries, so type, subtype,
        // content and contact_info replace any extra param with the same name.
        super.fillJson(json);
        try {
            json.put("type", feedbackType);
            json.put("subtype", subType);
            json.put("content", content);
            json.put("contact_info", contactInfo);
            // The picture key is left out entirely when the list is null or empty.
            if (pictures != null && pictures.size() > 0) {
                JSONArray array = new JSONArray();
                for (String picture : pictures) {
                    array.put(picture);
                }
                json.put("picture", array);
            }
            // appName is used when it is non-empty and fallbackAppName only otherwise; when both
            // are empty, app_name is not written.
            if (!TextUtils.isEmpty(appName)) {
                json.put("app_name", appName);
            } else if (!TextUtils.isEmpty(fallbackAppName)) {
                json.put("app_name", fallbackAppName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
