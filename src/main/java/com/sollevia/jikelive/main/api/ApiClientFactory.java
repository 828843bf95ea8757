package com.sollevia.jikelive.main.api;

import android.content.Context;

import com.google.gson.Gson;
import com.sollevia.jikelive.main.api.factory.BodyConverterFactory;
import com.sollevia.jikelive.main.api.factory.BodyConverterFactoryV2;
import com.sollevia.jikelive.main.net.RequestParams2;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Builds a CloudDAApi for the given base URL on every call; nothing is cached, so each call may
 * use another host.
 */
public class ApiClientFactory {

    private static volatile ApiClientFactory instance;

    private final Gson gson = new Gson();

    private ApiClientFactory() {
    }

    public static ApiClientFactory getInstance() {
        if (instance == null) {
            synchronized (ApiClientFactory.class) {
                if (instance == null) {
                    instance = new ApiClientFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Request bodies are merged with the common device parameters and encrypted; replies are
     * decrypted before Gson parses them.
     */
    public CloudDAApi createApi(Context context, long connectTimeoutMs, long readTimeoutMs, String baseUrl) {
        return build(connectTimeoutMs, readTimeoutMs, baseUrl,
                new BodyConverterFactory(gson, new RequestParams2(context).getParams()));
    }

    /**
     * For multipart uploads (postFile): the parts go out as they are, only replies are decrypted.
     */
    public CloudDAApi createUploadApi(Context context, long connectTimeoutMs, long readTimeoutMs, String baseUrl) {
        return build(connectTimeoutMs, readTimeoutMs, baseUrl, new BodyConverterFactoryV2(gson));
    }

    private CloudDAApi build(long connectTimeoutMs, long readTimeoutMs, String baseUrl,
                             retrofit2.Converter.Factory converterFactory) {
        OkHttpClient client = com.sollevia.jikelive.main.net.ServerRedirect.CLIENT.newBuilder()
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(converterFactory)
                .build()
                .create(CloudDAApi.class);
    }
}
