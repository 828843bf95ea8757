/*
 * Launch-chain link that checks the network first: with no connection it fails the chain with a
 * message asking the user to check network settings, otherwise it calls next().
 */
package com.sollevia.jikelive.main.launch.flow.single;

import android.app.Activity;

import com.sollevia.jikelive.main.launch.AppLauncher;
import com.sollevia.user.account.util.NetworkChecker;

/**
 * Stops the chain without a network connection.
 */
public class CheckNetworkStep extends LaunchChain {

    public CheckNetworkStep(Activity context, AppLauncher owner) {
        super(context, owner);
    }

    @Override
    public void execute() {
        if (!NetworkChecker.isNetworkAvailable(context)) {
            fail("网络不可用，请检查网络设置");
            // Returning right after fail() keeps next() from also running.
            return;
        }
        next();
    }
}
