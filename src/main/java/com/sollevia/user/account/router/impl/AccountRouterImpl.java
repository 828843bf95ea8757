/*
 * Navigator implementation that opens account screens. openHome and openPage start ActivityLogin,
 * navigateForResult starts the write-off activity, and openUrl does nothing.
 */
package com.sollevia.user.account.router.impl;

import android.app.Activity;
import android.content.Context;

import com.sollevia.cloudg.router.Navigator;
import com.sollevia.user.account.ActivityLogin;
import com.sollevia.user.account.ui.writeoff.ActivityAccountWriteOff;

/**
 * 账号模块
 */
public class AccountRouterImpl implements Navigator {
    @Override
    public void openHome(Context context) {
        ActivityLogin.start(context);
    }

    @Override
    public void openPage(Context context, String action) {
        ActivityLogin.startWithAccount(context, action);
    }

    @Override
    public void openUrl(Context context, String userName) {

    }

    @Override
    public void navigateForResult(Activity activity, String userName, int requestCode, int accountLevel) {
        // The arguments go out in a different order from how they arrive: accountLevel,
        // requestCode, then userName.
        ActivityAccountWriteOff.start(activity, accountLevel, requestCode, userName);
    }
}
