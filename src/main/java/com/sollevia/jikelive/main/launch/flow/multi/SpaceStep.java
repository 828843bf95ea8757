package com.sollevia.jikelive.main.launch.flow.multi;

import android.app.Activity;

import com.sollevia.jikelive.main.launch.LaunchManager;

/**
 * Spaces are assigned with the engines; counts as done.
 */
public class SpaceStep extends LaunchChain {

    public SpaceStep(Activity context, LaunchManager owner) {
        super(context, owner);
    }
}
