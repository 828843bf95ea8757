/*
 * Encrypts a request body with CryptoUtil and POSTs it, returning the response text on HTTP 200
 * and null otherwise. postRequest picks the timeouts from the URL prefix: 30 s through
 * postLongTimeout and postEncryptedData, or 15 s through postEncrypted. Both encrypting methods do
 * the same work and hand the ciphertext to postAndReadBody. postAndReadBody builds a new
 * HttpClient for each call and blocks until execute returns a Response.
 */
package com.sollevia.jikelive.main.net;

import android.util.Log;

import com.galtenor.kxqp.common.log.BaseLog;
import com.galtenor.kxqp.network.http.HttpClient;
import com.galtenor.kxqp.network.http.Request;
import com.galtenor.kxqp.network.http.RequestBody;
import com.galtenor.kxqp.network.http.Response;
import com.sollevia.kxqp.gs.util.CryptoUtil;

public class NetUtils {
    /**
     * Copied from BaseLog.debug once, when this class is first initialised. A later change to
     * BaseLog.debug, such as LogUtil.initLog, does not reach this field unless it happens before
     * that.
     */
    public static boolean debugEnabled = BaseLog.debug;
    static String maskText = "********zm2013********";


    /**
     * 加密后 POST 请求, https 地址使用较长的超时.
     * @param url 请求地址
     * @param content 请求内容
     * @return 成功返回响应内容, 失败返回 null
     */
    public static String postRequest(String url, String content) {
        // This is a plain case-sensitive prefix test, so an upper-case "HTTPS" address takes the
        // 15 s path and a null url throws.
        if (url.startsWith("https")) {
            return postLongTimeout(url, content);
        } else {
            return postEncrypted(url, content, 15000, 15000);
        }
    }
    /**
     * 加密后 POST 请求.
     * @param url 请求地址
     * @param content 请求内容
     * @param connTimeout 连接超时
     * @param readTimeout 读取超时
     * @return 成功返回响应内容, 失败返回 null
     */
    public static String postEncrypted(final String url, final String content,
                                             int connTimeout, int readTimeout) {
        String encrypt = CryptoUtil.encrypt(content);

        if (debugEnabled) {
            Log.d("NetUtils", url + " post content: " + content + "]");
            Log.d("NetUtils", url + " post encryptToBase64: " + encrypt + "]");
        }

        return postAndReadBody(url, encrypt, connTimeout, readTimeout);
    }

    public static String postLongTimeout(final String url, final String content) {
        int connTimeout = 30000;
        int readTimeout = 30000;
        return postEncryptedData(url, content, connTimeout, readTimeout);
    }

    public static String postAndReadBody(final String url, final String data,
                                          int connTimeout, int readTimeout) {
        String errLog;

        // Thread.interrupted() also clears the interrupt flag. An interrupted thread therefore
        // gets null without any request being sent, and its interrupt status is consumed here.
        if (Thread.interrupted()) {
            errLog = String.format("NetUtils/postNoerpt:thread(%s) interrupted", Thread.currentThread().getName());
        } else {
            RequestBody requestBody = new RequestBody.Builder()
                    .content(data)
                    .build();
            Response response = new HttpClient.Builder()
                    .readTimeout(readTimeout)
                    .connectTimeout(connTimeout)
                    .build()
                    .newCall(
                            new Request.Builder()
                                    .url(url)
                                    .method(Request.Method.POST, requestBody)
                                    .build()
                    )
                    .execute();

            int code = response.code();
            if (debugEnabled) {
                Log.d("NetUtils", url + " response code: " + code + "]");
            }
            // Only exactly 200 counts as success. Any other code, including other 2xx codes, has
            // its body read into the log and returns null.
            if (code == 200) {
                return response.body().string();
            }
            errLog = String.format("NetUtils/postNoerpt:thread(%s) code(%s) data(%s)", Thread.currentThread().getName(),
                    code, response.body().string());
        }

        Log.d("NetUtils", errLog);
        return null;
    }

    public static String postEncryptedData(final String url, final String content,
                                           int connTimeout, int readTimeout) {
        String encrypt = CryptoUtil.encrypt(content);

        if (debugEnabled) {
            Log.d("NetUtils", url + " post content: " + content + "]");
            Log.d("NetUtils", url + " post encryptToBase64: " + encrypt + "]");
        }

        return postAndReadBody(url, encrypt, connTimeout, readTimeout);
    }
}
