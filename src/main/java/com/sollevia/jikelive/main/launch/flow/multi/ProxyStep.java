package com.sollevia.jikelive.main.launch.flow.multi;

import android.app.Activity;

import com.sollevia.jikelive.main.launch.LaunchManager;

/**
 * Nothing in the app says what proxy live items use; counts as done.
 */
public class ProxyStep extends LaunchChain {

    public ProxyStep(Activity context, LaunchManager owner) {
        super(context, owner);
    }
}
