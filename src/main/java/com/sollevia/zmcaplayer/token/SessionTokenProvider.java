package com.sollevia.zmcaplayer.token;

import android.content.Context;

import com.sollevia.jikelive.main.repository.AccountManager;

/**
 * The session token a player session sends when its start intent carries none: the signed-in
 * account's token ("" when nobody is signed in).
 */
public class SessionTokenProvider {
    public static String getSessionToken(Context context) {
        String token = AccountManager.getInstance().loadAccount().token;
        return token == null ? "" : token;
    }

    public static String getToken(Context context) {
        return getSessionToken(context);
    }
}
