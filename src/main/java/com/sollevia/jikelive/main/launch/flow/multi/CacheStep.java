package com.sollevia.jikelive.main.launch.flow.multi;

import android.app.Activity;

import com.sollevia.jikelive.main.launch.LaunchManager;

/**
 * Nothing in the app says what is cached ahead of a launch; counts as done.
 */
public class CacheStep extends LaunchChain {

    public CacheStep(Activity context, LaunchManager owner) {
        super(context, owner);
    }
}
