package com.sollevia.jikelive.main.launch.flow.multi;

import android.app.Activity;
import android.widget.Toast;

import com.sollevia.jikelive.main.launch.LaunchManager;

/**
 * One link of a multi-app launch chain. append adds a step at the tail and returns the head, and
 * execute runs the steps in order. A preparation step calls done() when it is finished (progress
 * plus the next step), or fail(..) to stop the chain.
 */
public class LaunchChain {
    protected final Activity context;
    protected final LaunchManager owner;
    private LaunchChain nextStep;

    public LaunchChain(Activity context, LaunchManager owner) {
        this.context = context;
        this.owner = owner;
    }

    public LaunchChain append(LaunchChain step) {
        LaunchChain tail = this;
        while (tail.nextStep != null) {
            tail = tail.nextStep;
        }
        tail.nextStep = step;
        return this;
    }

    public void execute() {
        done();
    }

    protected void done() {
        owner.onStepDone();
        if (nextStep != null) {
            nextStep.execute();
        }
    }

    protected void fail(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        owner.reportError(message);
    }
}
