/*
 * Stores the signed-in account in the "USER_INFO" preferences through EncryptedPrefs, under
 * USER_ID, USER_NAME and USER_TOKEN, and reads it back as an AccountInfo. saveAccount and
 * clearAccount also post a BannerInfo event on the default EventBus. saveToken and refreshToken
 * change only the token and post nothing. refreshToken makes a blocking network call.
 */
package com.sollevia.jikelive.main.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.application.MainApplication;
import com.sollevia.jikelive.main.data.AccountInfo;
import com.sollevia.jikelive.main.data.TokenInfo;
import com.sollevia.jikelive.main.data.request.RequestRefreshToken;
import com.sollevia.jikelive.main.holder.BannerInfo;
import com.sollevia.jikelive.main.net.EncryptedPrefs;
import com.sollevia.kxqp.gs.data.ResponseData;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import retrofit2.Response;

public class AccountManager {
    /**
     * The field is volatile so that the double-checked getInstance hands other threads a fully
     * built instance.
     */
    private static volatile AccountManager instance;
    private Application app;

    private AccountManager() {
        // The application object comes from MainApplication, so it must be set before the first
        // getInstance call.
        app = MainApplication.app;
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    public void saveToken(String token) {
        SharedPreferences sp = app.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs ep = EncryptedPrefs.getInstance();
        ep.putString(sp, "USER_TOKEN", token);
    }

    public void saveAccount(AccountInfo ai) {
        // A null account is written as AccountInfo(0, ""), which is how clearAccount replaces the
        // stored values.
        if (ai == null) {
            ai = new AccountInfo(0, "");
        }
        SharedPreferences sp = app.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs ep = EncryptedPrefs.getInstance();
        ep.putInt(sp, "USER_ID", ai.rid);
        ep.putString(sp, "USER_NAME", ai.userName);
        ep.putString(sp, "USER_TOKEN", ai.token);

        postAccountChanged();
    }

    public AccountInfo loadAccount() {
        SharedPreferences sp = app.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs ep = EncryptedPrefs.getInstance();
        // A new AccountInfo is built from the stored values on each call; nothing is cached here.
        AccountInfo ai = new AccountInfo();
        ai.rid = ep.getInt(sp, "USER_ID");
        ai.userName = ep.getString(sp, "USER_NAME");
        ai.token = ep.getString(sp, "USER_TOKEN");
        return ai;
    }

    public void clearAccount() {
        saveAccount(null);
    }

    public String refreshToken() {
        String token = "";
        SharedPreferences sp = app.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs ep = EncryptedPrefs.getInstance();
        int uid = ep.getInt(sp, "USER_ID");
        String oldToken = ep.getString(sp, "USER_TOKEN");
        try {
            RequestRefreshToken rrt = new RequestRefreshToken(uid, oldToken);
            // This is a blocking request with 30000 ms timeouts, so callers must run it off the
            // main thread.
            Response<ResponseData<TokenInfo>> response = ApiClientFactory.getInstance()
                    .createApi(app, 30000L, 30000L, "https://api.cloudapp.example")
                    .refreshUserToken(rrt).execute();
            if (response.isSuccessful() && response.body() != null) {
                TokenInfo info = response.body().data;
                if (info != null) {
                    // The stored token is replaced only by a non-empty new one. On a failed
                    // status, missing data or an IOException, the old token stays stored and "" is
                    // returned.
                    if (!TextUtils.isEmpty(info.token)) {
                        token = info.token;
                        ep.putString(sp, "USER_TOKEN", token);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return token;
    }

    public boolean isLoggedIn() {
        return loadAccount().isLoggedIn();
    }

    private void postAccountChanged() {
        EventBus.getDefault().post(new BannerInfo());
    }

}
