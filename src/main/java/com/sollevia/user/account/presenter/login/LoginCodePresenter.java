/*
 * Adds nothing to LoginResultPresenter; the constructor only passes the context and the result
 * callback up.
 */
package com.sollevia.user.account.presenter.login;

import android.content.Context;

import com.sollevia.user.account.AccountCallbacks;

public class LoginCodePresenter extends LoginResultPresenter {
    public LoginCodePresenter(Context context, AccountCallbacks.AccountFlowCallback view) {
        super(context, view);
    }
}
