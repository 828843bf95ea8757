package com.galtenor.feedback.impl.interact.parser;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Checks an issue-type reply. Only a JSON object with code 0 and a "data" array is kept, so a
 * bad reply never replaces the cached list.
 */
public class IssueTypeParser {

    public static String parse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("code", -1) == 0 && json.optJSONArray("data") != null) {
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
