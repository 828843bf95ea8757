/*
 * Sends a POST through the HttpClient library and returns the body text only when the status is
 * 200; any other status is logged with the thread name and body, and null is returned.
 */
package com.galtenor.feedback.impl.util;

import android.util.Log;

import com.galtenor.kxqp.base.config.BuildConfig;
import com.galtenor.kxqp.network.http.HttpClient;
import com.galtenor.kxqp.network.http.Request;
import com.galtenor.kxqp.network.http.Response;
import com.galtenor.kxqp.network.http.RequestBody;

public class NetUtils {

    /**
     * Defaults to the build's DEBUG flag and gates the status-code log in postRequest; it is
     * public and can be changed at runtime.
     */
    public static boolean debugEnabled = BuildConfig.DEBUG;

    static String sharedKey = "********zm2013********";

    public static String post(String url, String datas) {
        // Uses 15 * 1000 for both the connect and the read timeout.
        return postRequest(url, datas, 15 * 1000, 15 * 1000);
    }

    public static String postRequest(String url, String datas, int connectedTimeout, int readTimeout) {
        HttpClient client = new HttpClient.Builder()
                .readTimeout(readTimeout)
                .connectTimeout(connectedTimeout).build();
        Response callResponse = client.newCall(new Request.Builder()
                .url(url)
                .method(Request.Method.POST, new RequestBody.Builder().content(datas).build()).build())
                .execute();
        if (debugEnabled) {
            Log.d("NetUtils", url + " response code: " + callResponse.code() + "]");
        }
        if (callResponse.code() == 200) {
            return callResponse.body().string();
        } else {
            Log.d("NetUtils", String.format(
                    "NetUtils/postNoerpt:thread(%s) code(%s) data(%s)", Thread.currentThread().getName(),
                    callResponse.code(), callResponse.body().string()));
        }
        return null;
    }
}
