package com.sollevia.jikelive.main.launch.flow.multi;

import android.app.Activity;

import com.sollevia.jikelive.main.launch.LaunchManager;

/**
 * The last step; callers override execute() with the launch itself.
 */
public class LaunchStep extends LaunchChain {

    public LaunchStep(Activity context, LaunchManager owner) {
        super(context, owner);
    }
}
