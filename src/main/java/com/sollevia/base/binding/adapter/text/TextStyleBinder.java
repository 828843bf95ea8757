package com.sollevia.base.binding.adapter.text;

import android.view.View;

import com.sollevia.base.binding.command.DelayedCommand;

/** Binding adapters the layouts use on their text views. */
public class TextStyleBinder {

    private static final long THROTTLE_MS = 1000;

    /**
     * Runs the command when the view is clicked. With throttle set, clicks within a second of the
     * last one that ran are ignored.
     */
    public static void bindCommand(View view, DelayedCommand command, boolean throttle) {
        if (command == null) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            private long lastRun;

            @Override
            public void onClick(View v) {
                long now = android.os.SystemClock.uptimeMillis();
                if (throttle && now - lastRun < THROTTLE_MS) {
                    return;
                }
                lastRun = now;
                command.execute();
            }
        });
    }
}
