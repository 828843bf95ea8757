package com.sollevia.jikelive.main.launch.flow.single;

import android.app.Activity;

import com.sollevia.jikelive.main.launch.AppLauncher;
import com.sollevia.jikelive.main.launch.flow.StepChain;

/**
 * One link of a single-app launch chain. The chain head does nothing itself.
 */
public class LaunchChain extends StepChain<AppLauncher> {

    public LaunchChain(Activity context, AppLauncher owner) {
        super(context, owner);
    }
}
