/*
 * A launch-chain step that gates the rest of the chain on an account login.
 */
package com.sollevia.jikelive.main.launch.flow.multi;

import android.app.Activity;

import com.sollevia.jikelive.main.launch.LaunchManager;
import com.sollevia.jikelive.main.repository.AccountManager;

/**
 * Stops the chain when no account is logged in.
 */
public class LoginStep extends LaunchChain {

    public LoginStep(Activity context, LaunchManager owner) {
        super(context, owner);
    }

    @Override
    public void execute() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            // fail shows this text as a toast and passes it to owner.reportError; the return keeps
            // done from running.
            fail("请先登录");
            return;
        }
        done();
    }
}
