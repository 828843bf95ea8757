package com.sollevia.jikelive.main.launch.flow.multi;

import android.app.Activity;

import com.sollevia.jikelive.main.launch.LaunchManager;

/**
 * Nothing in the app says what resource a launch needs; counts as done.
 */
public class ResourceStep extends LaunchChain {

    public ResourceStep(Activity context, LaunchManager owner) {
        super(context, owner);
    }
}
