/*
 * Keeps a digits-only image lock password and an on/off switch for the current user in the
 * "USER_INFO" preferences. Both keys end with the user name from AccountManager. isLockActive is
 * true only when the switch is on and a valid password is stored.
 */
package com.sollevia.jikelive.main.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sollevia.jikelive.main.application.MainApplication;
import com.sollevia.jikelive.main.data.AccountInfo;
import com.sollevia.jikelive.main.net.DigitsChecker;
import com.sollevia.jikelive.main.net.EncryptedPrefs;

public class ImageLockManager {
    private static volatile ImageLockManager instance;
    private Application application;

    private ImageLockManager() {
        application = MainApplication.app;
    }

    public static ImageLockManager getInstance() {
        if (instance == null) {
            synchronized (ImageLockManager.class) {
                if (instance == null) {
                    instance = new ImageLockManager();
                }
            }
        }
        return instance;
    }


    public void savePassword(String pwd) {
        SharedPreferences sp = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs ep = EncryptedPrefs.getInstance();

        AccountManager am = AccountManager.getInstance();
        AccountInfo ai = am.loadAccount();
        // Only strings DigitsChecker accepts are saved, and anything else is dropped without a
        // report. The key is built even when userName is empty.
        if (DigitsChecker.isDigits(pwd)) {
            ep.putString(sp, "USER_IMAGE_PWD_"+ai.userName, pwd);
        }

    }

    public void setLockEnabled(boolean enabled) {
        SharedPreferences sp = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs ep = EncryptedPrefs.getInstance();

        AccountManager am = AccountManager.getInstance();
        AccountInfo ai = am.loadAccount();
        // Unlike savePassword, this writes the switch only for a non-empty user name.
        if (!TextUtils.isEmpty(ai.userName)) {
            ep.putBoolean(sp, "USER_IMAGE_LOCK_SWITCH_"+ai.userName, enabled);
        }
    }

    public int[] getPasswordDigits() {
        SharedPreferences sp = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs ep = EncryptedPrefs.getInstance();
        AccountManager am = AccountManager.getInstance();
        AccountInfo ai = am.loadAccount();
        String pwd = ep.getStringWithDefault(sp, "USER_IMAGE_PWD_"+ai.userName, "");
        int[] ret = null;
        if (!TextUtils.isEmpty(pwd) && DigitsChecker.isDigits(pwd)) {
            // Each character becomes one int, e.g. "2580" yields {2, 5, 8, 0}. Null is returned
            // when nothing valid is stored.
            ret = new int[pwd.length()];
            for (int i=0; i<ret.length; i++) {
                ret[i] = Integer.parseInt(pwd.substring(i, i+1));
            }
        }
        return ret;
    }

    public boolean hasPassword() {
        SharedPreferences sp = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs ep = EncryptedPrefs.getInstance();
        AccountManager am = AccountManager.getInstance();
        AccountInfo ai = am.loadAccount();
        String pwd = ep.getStringWithDefault(sp, "USER_IMAGE_PWD_"+ai.userName, "");
        // This uses the same test as getPasswordDigits, so hasPassword is true exactly when that
        // method returns a non-null array.
        return !TextUtils.isEmpty(pwd) && DigitsChecker.isDigits(pwd);
    }

    public boolean isLockEnabled() {
        SharedPreferences sp = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs ep = EncryptedPrefs.getInstance();
        AccountManager am = AccountManager.getInstance();
        AccountInfo ai = am.loadAccount();
        // With no stored value the lock counts as enabled, so for a user who never toggled it the
        // lock is active once a password exists.
        return ep.getBoolean(sp, "USER_IMAGE_LOCK_SWITCH_"+ai.userName, true);
    }

    public boolean isLockActive() {
        return isLockEnabled() && hasPassword();
    }

}
