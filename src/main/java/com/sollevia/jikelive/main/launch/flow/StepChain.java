package com.sollevia.jikelive.main.launch.flow;

import android.app.Activity;
import android.widget.Toast;

/**
 * One link of a launch chain, for the owner that runs it. append adds a step at the tail and
 * returns the head, and execute runs the steps in order. A step calls next() when it is done, or
 * fail(..) to stop the chain.
 */
public class StepChain<O> {
    protected final Activity context;
    protected final O owner;
    private StepChain<O> nextStep;

    public StepChain(Activity context, O owner) {
        this.context = context;
        this.owner = owner;
    }

    public StepChain<O> append(StepChain<O> step) {
        StepChain<O> tail = this;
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
