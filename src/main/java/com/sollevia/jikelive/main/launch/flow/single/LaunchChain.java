package com.sollevia.jikelive.main.launch.flow.single;

import android.app.Activity;
import android.widget.Toast;

import com.sollevia.jikelive.main.launch.AppLauncher;

/**
 * One link of a single-app launch chain. The chain head does nothing itself; append adds a step
 * at the tail and returns the head, and execute runs the steps in order. A step calls next() when
 * it is done, or fail(..) to stop the chain.
 */
public class LaunchChain {
    protected final Activity context;
    protected final AppLauncher owner;
    private LaunchChain nextStep;

    public LaunchChain(Activity context, AppLauncher owner) {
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
        next();
    }

    protected void next() {
        if (nextStep != null) {
            nextStep.execute();
        }
    }

    protected void fail(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
