/*
 * Adds the user id and unique id to the base request JSON as rid and uqid, after the device
 * fields; a null value leaves its key out.
 */
package com.galtenor.feedback.impl.request;

import android.content.Context;

import org.json.JSONObject;

/**
 * description :反馈请求的容器类，比基类包含了用户信息
 */

public class UserRequest extends BaseRequest {

    public String userId;
    public String uniqueId;

    public UserRequest(Context context) {
        super(context);
    }

    @Override
    protected void fillJson(JSONObject json) {
        super.fillJson(json);
        try {
            json.put("rid", userId);
            json.put("uqid", uniqueId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
