package com.sollevia.jikelive.main.launch.flow.single;

import android.app.Activity;

import com.sollevia.jikelive.main.launch.AppLauncher;

/**
 * Binding the cloud service; the service is not in this build, so it passes.
 */
public class ServiceBindStep extends LaunchChain {

    public ServiceBindStep(Activity context, AppLauncher owner) {
        super(context, owner);
    }
}
