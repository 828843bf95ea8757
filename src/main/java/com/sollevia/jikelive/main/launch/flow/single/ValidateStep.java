/*
 * Guard link: when AccountManager reports no logged-in account, execute() fails the chain with a
 * prompt to log in; otherwise it calls next().
 */
package com.sollevia.jikelive.main.launch.flow.single;

import android.app.Activity;

import com.sollevia.jikelive.main.launch.AppLauncher;
import com.sollevia.jikelive.main.repository.AccountManager;

/**
 * Stops the chain when no account is logged in.
 */
public class ValidateStep extends LaunchChain {

    public ValidateStep(Activity context, AppLauncher owner) {
        super(context, owner);
    }

    @Override
    public void execute() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            fail("请先登录");
            // Returning stops next() from running after the failure.
            return;
        }
        next();
    }
}
