/*
 * Builds a Retrofit service for the update check endpoint. createService derives an OkHttp client
 * from ServerRedirect.CLIENT with the given timeouts. It installs CryptoConverterFactory with a
 * Gson instance and the parameters that RequestParams2 gathers from the context. The service takes
 * an UpdateParams and returns the server's ResponseData wrapping a JSON object.
 */
package com.galtenor.update.api;

import android.content.Context;

import com.galtenor.update.bean.UpdateParams;
import com.galtenor.update.factory.CryptoConverterFactory;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sollevia.jikelive.main.net.RequestParams2;
import com.sollevia.jikelive.main.net.ServerRedirect;
import com.sollevia.kxqp.gs.data.ResponseData;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit client for the update server: the request is merged with the device parameters and
 * encrypted, the reply decrypted (CryptoConverterFactory).
 */
public class UpdateApi {
    /**
     * A single, eagerly created instance that keeps no state, so each createService call builds a
     * new client and service.
     */
    private static final UpdateApi INSTANCE = new UpdateApi();

    public static UpdateApi getInstance() {
        return INSTANCE;
    }

    public Service createService(Context context, long connectTimeoutMs, long readTimeoutMs, String baseUrl) {
        OkHttpClient client = ServerRedirect.CLIENT.newBuilder()
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(new CryptoConverterFactory(new Gson(), new RequestParams2(context).getParams()))
                .build()
                .create(Service.class);
    }

    public interface Service {
        /**
         * The leading slash resolves against the host of baseUrl and drops any path that baseUrl
         * has.
         */
        @POST("/update/check")
        Call<ResponseData<JsonObject>> checkUpdate(@Body UpdateParams params);
    }
}
