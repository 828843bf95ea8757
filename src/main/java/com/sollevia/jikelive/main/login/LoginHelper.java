package com.sollevia.jikelive.main.login;

import android.app.Activity;

import com.sollevia.jikelive.main.repository.AccountManager;

/**
 * Logs the current account out of the app.
 */
public class LoginHelper {
    public LoginHelper(Activity activity) {
    }

    /**
     * Clears the stored account; AccountManager then posts the account-changed event.
     */
    public void logout() {
        AccountManager.getInstance().clearAccount();
    }
}
