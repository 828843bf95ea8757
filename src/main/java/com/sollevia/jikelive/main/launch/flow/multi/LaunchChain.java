package com.sollevia.jikelive.main.launch.flow.multi;

import android.app.Activity;

import com.sollevia.jikelive.main.launch.LaunchManager;
import com.sollevia.jikelive.main.launch.flow.StepChain;

/**
 * One link of a multi-app launch chain. A preparation step calls done() when it is finished
 * (progress plus the next step), or fail(..) to stop the chain and report the failure.
 */
public class LaunchChain extends StepChain<LaunchManager> {

    public LaunchChain(Activity context, LaunchManager owner) {
        super(context, owner);
    }

    @Override
    public void execute() {
        done();
    }

    protected void done() {
        owner.onStepDone();
        next();
    }

    @Override
    protected void fail(String message) {
        super.fail(message);
        owner.reportError(message);
    }
}
