package com.sollevia.kxqp.gs.util;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking POST of encrypted text. Both methods return the raw (still encrypted) reply body, or ""
 * when the request fails or the status is not 2xx; callers decode it with {@link ResponseCodec}.
 */
public class HttpHelper {

    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    private static final OkHttpClient CLIENT = com.sollevia.jikelive.main.net.ServerRedirect.CLIENT.newBuilder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Encrypts the plain JSON body, then posts it.
     */
    public static String post(String url, String body) {
        return postEncrypted(url, CryptoUtil.encrypt(body));
    }

    /**
     * Posts a body the caller has already encrypted, as it is.
     */
    public static String postEncrypted(String url, String encryptedBody) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, encryptedBody))
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
