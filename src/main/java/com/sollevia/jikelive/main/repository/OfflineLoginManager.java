/*
 * Handles the offline login path. fetchOfflineUser asks the server for an offline user by package
 * name. saveOfflineUser stores that user's id and token in the shared account preferences, syncs
 * its VIP data and saves its region when one is given.
 */
package com.sollevia.jikelive.main.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.helper.VipSyncHelper;
import com.sollevia.jikelive.main.application.MainApplication;
import com.sollevia.jikelive.main.data.OfflineTryLoginData;
import com.sollevia.jikelive.main.data.OfflineUserInfo;
import com.sollevia.jikelive.main.net.EncryptedPrefs;
import com.sollevia.kxqp.gs.data.ResponseData;

import java.io.IOException;

import retrofit2.Response;

public class OfflineLoginManager {
    private static volatile OfflineLoginManager instance;
    private Application application;

    private OfflineLoginManager() {
        application = MainApplication.app;
    }


    public static OfflineLoginManager getInstance() {
        if (instance == null) {
            synchronized (OfflineLoginManager.class) {
                if (instance == null) {
                    instance = new OfflineLoginManager();
                }
            }
        }
        return instance;
    }


    public void saveOfflineUser(OfflineUserInfo uf) {
        // A null user leaves the stored data untouched.
        if (uf == null) {
            return;
        }

        SharedPreferences sp = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs ep = EncryptedPrefs.getInstance();
        // Writes the same USER_ID and USER_TOKEN keys that AccountManager reads, but not
        // USER_NAME, and posts no account-change event.
        ep.putInt(sp, "USER_ID", uf.rid);
        ep.putString(sp, "USER_TOKEN", uf.token);

        new VipSyncHelper(application).syncOfflineVip(uf, uf.rid);

        if (uf.regInfo != null) {
            RegionRepository rr = RegionRepository.getInstance();
            rr.saveUserRegion(uf.regInfo);
        }
    }

    public OfflineUserInfo fetchOfflineUser() {
        OfflineUserInfo data = null;
        try {
            OfflineTryLoginData oul = new OfflineTryLoginData(application.getPackageName());
            ApiClientFactory factory = ApiClientFactory.getInstance();
            Response<ResponseData<OfflineUserInfo>> response = factory
                    .createApi(application, 30000L, 30000L, "https://api.cloudapp.example")
                    .queryOfflineLogin(oul).execute();
            // Any reply with a body is used, whatever its HTTP status. With no body, a null data
            // field or an IOException, the result is null. The call blocks, so run it off the main
            // thread.
            if (response.body() != null) {
                ResponseData<OfflineUserInfo> rd = response.body();
                data = rd.data;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

}
