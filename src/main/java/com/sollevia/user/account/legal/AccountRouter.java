package com.sollevia.user.account.legal;

import android.content.Context;

/**
 * What the account screens ask of the hosting app; the app registers its implementation with
 * ServiceFactory.
 */
public interface AccountRouter {
    String getBaseUrl();

    void onLogin(Context context, String gsDk, String uid, String token);

    void onGetCodeClick();

    void openUserAgreement(Context context);

    void openPrivacyPolicy(Context context);

    void reportPageShown();

    void onRegisterPageShown();

    void onRegisterSuccess();

    void onLoginPageShown();
}
