/*
 * Guard link: when the activity is null or already finishing, execute() returns without calling
 * next() or fail(), so the chain ends with no message.
 */
package com.sollevia.jikelive.main.launch.flow.single;

import android.app.Activity;

import com.sollevia.jikelive.main.launch.AppLauncher;

/**
 * Stops the chain when the screen is already closing.
 */
public class PrepareStep extends LaunchChain {

    public PrepareStep(Activity context, AppLauncher owner) {
        super(context, owner);
    }

    @Override
    public void execute() {
        if (context == null || context.isFinishing()) {
            return;
        }
        next();
    }
}
