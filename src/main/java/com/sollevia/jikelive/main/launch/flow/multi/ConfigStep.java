/*
 * A launch-chain step that only checks the activity is still open before passing on.
 */
package com.sollevia.jikelive.main.launch.flow.multi;

import android.app.Activity;

import com.sollevia.jikelive.main.launch.LaunchManager;

/**
 * Stops the chain when the screen is already closing.
 */
public class ConfigStep extends LaunchChain {

    public ConfigStep(Activity context, LaunchManager owner) {
        super(context, owner);
    }

    @Override
    public void execute() {
        // A missing or finishing screen ends the chain silently, with no toast, reportError or
        // progress.
        if (context == null || context.isFinishing()) {
            return;
        }
        done();
    }
}
