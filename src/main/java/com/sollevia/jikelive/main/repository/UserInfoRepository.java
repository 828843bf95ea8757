/*
 * Stores the signed-in user's profile (nickname, avatar, gender, birthday, phone number) in the
 * encrypted "USER_INFO" preferences and posts a UserState event on EventBus when saveUserInfo
 * writes. updateUserInfoRemote pushes edits to the gateway. Sending a change and storing it are
 * separate steps: the remote call does not touch the local copy.
 */
package com.sollevia.jikelive.main.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollevia.jikelive.main.application.MainApplication;
import com.sollevia.jikelive.main.data.UserInfoData;
import com.sollevia.jikelive.main.holder.UserState;
import com.sollevia.jikelive.main.net.EncryptedPrefs;
import com.sollevia.jikelive.main.net.NetUtils;
import com.sollevia.jikelive.main.net.RequestParams2;
import com.sollevia.kxqp.gs.util.ResponseCodec;
import com.sollevia.kxqp.gs.data.ResponseData;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserInfoRepository {
    private static volatile UserInfoRepository instance;
    private Application application;

    private UserInfoRepository() {
        application = MainApplication.app;
    }

    public static UserInfoRepository getInstance() {
        if (instance == null) {
            synchronized (UserInfoRepository.class) {
                if (instance == null) {
                    instance = new UserInfoRepository();
                }
            }
        }
        return instance;
    }

    // 通知用户信息已更新
    private void postUserInfoChanged() {
        EventBus.getDefault().post(new UserState());
    }

    /**
     * With fillNullItems true, only present values overwrite: non-empty strings and a gender of 1
     * or 2. A partial update with nickName "" and gender 0 therefore keeps both stored values.
     * With false, every field is written as given, null and empty ones included. A null argument
     * returns without writing or posting.
     */
    public void saveUserInfo(UserInfoData userInfoData, boolean fillNullItems) {
        if (userInfoData == null) {
            return;
        }
        SharedPreferences preferences = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance();
        if (!TextUtils.isEmpty(userInfoData.nickName) || !fillNullItems) {
            encryptedPrefs.putString(preferences, "USER_NICKNAME", userInfoData.nickName);
        }
        if (!TextUtils.isEmpty(userInfoData.portrait) || !fillNullItems) {
            encryptedPrefs.putString(preferences, "USER_HEAD_ICON", userInfoData.portrait);
        }
        if (userInfoData.gender == 1 || userInfoData.gender == 2 || !fillNullItems) {
            encryptedPrefs.putInt(preferences, "USER_GENDER", userInfoData.gender);
        }
        if (!TextUtils.isEmpty(userInfoData.birthday) || !fillNullItems) {
            encryptedPrefs.putString(preferences, "USER_BIRTHDAY", userInfoData.birthday);
        }
        if (!TextUtils.isEmpty(userInfoData.phoneNum) || !fillNullItems) {
            encryptedPrefs.putString(preferences, "USER_PHONE_NUMBER", userInfoData.phoneNum);
        }
        // Posted after every non-null call, even when the filter skipped every field.
        postUserInfoChanged();
    }

    /**
     * Blocking POST of only the fields that are set, and the phone number is never sent. Returns
     * true only when the decoded reply has code 1. Any exception while decoding or parsing the
     * reply gives false.
     */
    public boolean updateUserInfoRemote(UserInfoData userInfoData) {
        JSONObject params = new RequestParams2(application).getParams();
        try {
            params.put("rid", AccountManager.getInstance().loadAccount().rid);
            if (!TextUtils.isEmpty(userInfoData.portrait)) {
                params.put("header", userInfoData.portrait);
            }
            if (!TextUtils.isEmpty(userInfoData.nickName)) {
                params.put("nickname", userInfoData.nickName);
            }
            // Here any non-zero gender is sent, while saveUserInfo keeps only 1 or 2 when
            // filtering.
            if (userInfoData.gender != 0) {
                params.put("sex", userInfoData.gender);
            }
            if (!TextUtils.isEmpty(userInfoData.birthday)) {
                params.put("birthday", userInfoData.birthday);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = NetUtils.postRequest("http://gateway.example/user/update", params.toString());
        try {
            String postResult = ResponseCodec.decode(data);
            ResponseData responseData = new Gson().fromJson(postResult, new TypeToken<ResponseData>() {
            }.getType());
            if (responseData.code == 1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fields never written come back as EncryptedPrefs' defaults, and gender reads 0 after
     * clearUserInfo.
     */
    public UserInfoData getUserInfo() {
        SharedPreferences preferences = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance();
        UserInfoData userInfoData = new UserInfoData();
        userInfoData.nickName = encryptedPrefs.getString(preferences, "USER_NICKNAME");
        userInfoData.gender = encryptedPrefs.getInt(preferences, "USER_GENDER");
        userInfoData.birthday = encryptedPrefs.getString(preferences, "USER_BIRTHDAY");
        userInfoData.portrait = encryptedPrefs.getString(preferences, "USER_HEAD_ICON");
        userInfoData.phoneNum = encryptedPrefs.getString(preferences, "USER_PHONE_NUMBER");
        return userInfoData;
    }

    /**
     * Resets every profile key plus "USER_SIGNATURE", which nothing here reads. Unlike
     * saveUserInfo, it posts no UserState event.
     */
    public void clearUserInfo() {
        SharedPreferences preferences = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance();
        encryptedPrefs.putString(preferences, "USER_NICKNAME", "");
        encryptedPrefs.putString(preferences, "USER_HEAD_ICON", "");
        encryptedPrefs.putInt(preferences, "USER_GENDER", 0);
        encryptedPrefs.putString(preferences, "USER_BIRTHDAY", "");
        encryptedPrefs.putString(preferences, "USER_PHONE_NUMBER", "");
        encryptedPrefs.putString(preferences, "USER_SIGNATURE", "");
    }
}
