/*
 * Holds an account's rid, user name and token. A positive rid with a non-empty name counts as
 * logged in, and a positive rid with an empty name counts as offline.
 */
package com.sollevia.jikelive.main.data;

import android.text.TextUtils;

/**
 * 账户信息
 */

public class AccountInfo {
    public int rid;
    public String userName;
    public String token;

    public AccountInfo() {
    }

    public AccountInfo(int rid, String userName) {
        this.rid = rid;
        this.userName = userName;
    }

    public boolean isLoggedIn() {
        return (rid > 0) && !TextUtils.isEmpty(userName);
    }

    /**
     * 是否是离线用户
     */
    public boolean isOfflineUser() {
        return (rid > 0) && TextUtils.isEmpty(userName);
    }
}
