/*
 * Makes the feedback server's token, upload and submit calls; each posts text through
 * NetUtils.post, parses the JSON reply with Gson, and turns any exception into a printed trace and
 * null.
 */
package com.galtenor.feedback.impl.interact;

import android.text.TextUtils;
import android.util.Base64;

import com.galtenor.feedback.impl.interact.data.CDNData;
import com.galtenor.feedback.impl.interact.data.ResponseFeedback;
import com.galtenor.feedback.impl.interact.data.ResponseToken;
import com.galtenor.feedback.impl.util.NetUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Blocking calls to the feedback server, all plain JSON text over NetUtils. Each returns null when
 * the call or the reply fails.
 */
public class FeedbackApi {

    /**
     * Asks tokenUrl for an upload token. Only code 0 with data gives a token.
     */
    public static ResponseToken.TokenInfo requestToken(String tokenUrl, String params) {
        try {
            String response = NetUtils.post(tokenUrl, params);
            // A null or empty reply fails without parsing.
            if (TextUtils.isEmpty(response)) {
                return null;
            }
            // Malformed JSON throws into the catch, giving null.
            ResponseToken token = new Gson().fromJson(response, ResponseToken.class);
            if (token != null && token.code == 0 && token.data != null) {
                return token.data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the file to the upload URL as Base64 inside JSON, stored under
     * prefix/userId/time_name. The reply gives the stored key and its hash.
     */
    public static CDNData uploadFile(String userId, String token, String uploadUrl, String filePath,
                                     String prefix) {
        File file = new File(filePath);
        // Checked before reading: an empty URL, or a path that is missing or a directory, gives
        // null.
        if (TextUtils.isEmpty(uploadUrl) || !file.isFile()) {
            return null;
        }
        try {
            byte[] bytes = new byte[(int) file.length()];
            try (InputStream in = new FileInputStream(file)) {
                int read = 0;
                // read can return fewer bytes than asked, so it loops until the buffer is full or
                // the stream ends.
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            }
            JSONObject json = new JSONObject();
            json.put("token", token);
            // E.g. prefix "fb", userId "42", a clock of 1234 ms and file "a.jpg" give
            // "fb/42/1234_a.jpg", so one name uploaded twice gets two keys unless both fall in one
            // millisecond.
            json.put("key", prefix + "/" + userId + "/" + System.currentTimeMillis() + "_" + file.getName());
            // NO_WRAP leaves no line breaks in the Base64 text.
            json.put("file", Base64.encodeToString(bytes, Base64.NO_WRAP));
            String response = NetUtils.post(uploadUrl, json.toString());
            if (TextUtils.isEmpty(response)) {
                return null;
            }
            CDNData data = new Gson().fromJson(response, CDNData.class);
            // A reply without a key counts as a failed upload.
            if (data != null && !TextUtils.isEmpty(data.key)) {
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ResponseFeedback postFeedback(String apiUrl, String params) {
        try {
            String response = NetUtils.post(apiUrl, params);
            if (!TextUtils.isEmpty(response)) {
                // Returned whatever its code, so callers must check it; only an empty reply or a
                // parse failure gives null.
                return new Gson().fromJson(response, ResponseFeedback.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
