package com.sollevia.jikelive.main.launch.flow.single;

import android.app.Activity;

import com.sollevia.jikelive.main.launch.AppLauncher;

/**
 * The last step; callers override execute() with the launch itself.
 */
public class UiLaunchStep extends LaunchChain {

    public UiLaunchStep(Activity context, AppLauncher owner) {
        super(context, owner);
    }
}
