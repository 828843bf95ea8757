package com.sollevia.jikelive.main.login;

import android.content.Context;

import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.UserInfoRepository;

/**
 * Logs the current account out of the app.
 */
public class LoginHelper {
    public LoginHelper(Context context) {
    }

    /**
     * Clears the stored profile and account; AccountManager then posts the account-changed event.
     */
    public void logout() {
        UserInfoRepository.getInstance().clearUserInfo();
        AccountManager.getInstance().clearAccount();
    }
}
