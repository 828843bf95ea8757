/*
 * Tracks the account's storage usage. refreshSpaceInfo asks the gateway, on a background thread,
 * to refresh usage for the current VIP record. getUsedSpace reads the figure stored per account in
 * the encrypted "USER_INFO" preferences.
 */
package com.sollevia.jikelive.main.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.application.MainApplication;
import com.sollevia.jikelive.main.data.VipInfo;
import com.sollevia.jikelive.main.data.request.GetStorageRequest;
import com.sollevia.jikelive.main.net.EncryptedPrefs;
import com.sollevia.kxqp.gs.util.ThreadUtils;

import java.io.IOException;

public class SpaceRepository {

    private static volatile SpaceRepository instance;
    private Application application;

    private SpaceRepository() {
        application = MainApplication.app;
    }

    public static SpaceRepository getInstance() {
        if (instance == null) {
            synchronized (SpaceRepository.class) {
                if (instance == null) {
                    instance = new SpaceRepository();
                }
            }
        }
        return instance;
    }


    /**
     * Blocking request, so it must run off the main thread, as refreshSpaceInfo does. Network
     * errors are only logged.
     */
    private void refreshSpaceInfoRemote(Context context) {
        VipInfo vipInfo = VipRepository.getInstance().getCurrentVip();
        try {
            if (ApiClientFactory.getInstance().createApi(context, 30000L,
                    30000L, "http://gateway.example").refreshSpaceInfo(new GetStorageRequest(vipInfo.id)).execute().isSuccessful()) {
                // The returned value is discarded; on success this only reads the locally stored
                // figure and writes nothing new.
                getUsedSpace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once because the request runs on a ThreadUtils background thread, and no result
     * reaches the caller.
     */
    public void refreshSpaceInfo(Context context) {
        ThreadUtils.runInBackground(() -> refreshSpaceInfoRemote(context));
    }

    public boolean isSpaceFull() {
        SharedPreferences preferences = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance();
        int rid = AccountManager.getInstance().loadAccount().rid;
        long usedSpace = encryptedPrefs.getLong(preferences, "USER_USED_SPACE_" + rid);
        VipInfo vipInfo = VipRepository.getInstance().getCurrentVip();
        // Usage and VIP info are read, but the space is never reported as full
        return false;
    }

    public long getUsedSpace() {
        SharedPreferences preferences = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance();
        int rid = AccountManager.getInstance().loadAccount().rid;
        // The key carries the account id, so rid 42 reads "USER_USED_SPACE_42" and each account
        // keeps its own figure.
        return encryptedPrefs.getLong(preferences, "USER_USED_SPACE_" + rid);
    }

}
