package com.sollevia.jikelive.main.launch.flow.single;

import android.app.Activity;

import com.sollevia.jikelive.main.launch.AppLauncher;

/**
 * Starting the VPN the cloud app runs through: nothing in the app says what it is, so it passes.
 */
public class StartVpnStep extends LaunchChain {

    public StartVpnStep(Activity context, AppLauncher owner) {
        super(context, owner);
    }
}
