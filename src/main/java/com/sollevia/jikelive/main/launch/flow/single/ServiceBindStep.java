package com.sollevia.jikelive.main.launch.flow.single;

import android.app.Activity;

import com.sollevia.jikelive.main.launch.AppLauncher;

/**
 * Binding the cloud service: the app has no service class and nothing says what is bound, so it
 * passes.
 */
public class ServiceBindStep extends LaunchChain {

    public ServiceBindStep(Activity context, AppLauncher owner) {
        super(context, owner);
    }
}
