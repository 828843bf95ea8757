package com.sollevia.jikelive.main.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sollevia.jikelive.main.application.MainApplication;
import com.sollevia.jikelive.main.net.NetUtils;
import com.sollevia.jikelive.main.net.RequestParams2;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.util.ResponseCodec;

/**
 * Fetches the splash image address for the current account state and keeps it in the
 * "SPLASH_IMAGE" preferences. Blocking; call off the main thread.
 */
public class SplashImageManager {
    private static final SplashImageManager instance = new SplashImageManager();

    public static SplashImageManager getInstance() {
        return instance;
    }

    /** Returns the image address the server gives, or null on any failure. */
    public String fetchSplashImage() {
        try {
            String params = new RequestParams2(MainApplication.app).getParams().toString();
            String data = NetUtils.postRequest("http://gateway.example/app/splash", params);
            ResponseData responseData = new Gson().fromJson(ResponseCodec.decode(data), ResponseData.class);
            if (responseData != null && responseData.code == 1 && responseData.data != null) {
                return responseData.data.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** A null address clears the stored one. */
    public void saveSplashImage(String url) {
        SharedPreferences preferences = MainApplication.app.getSharedPreferences("SPLASH_IMAGE", Context.MODE_PRIVATE);
        preferences.edit().putString("SPLASH_IMAGE_URL", url).apply();
    }
}
