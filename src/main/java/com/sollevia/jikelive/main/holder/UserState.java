/*
 * Pairs a logged-in flag with user info; they default to false and null.
 */
package com.sollevia.jikelive.main.holder;

import com.sollevia.jikelive.main.data.UserInfoData;

public class UserState {
    public boolean loggedIn;
    public UserInfoData userInfo;

    public UserState() {
    }
}
