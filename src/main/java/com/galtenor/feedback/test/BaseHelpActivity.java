/*
 * Base class for the help screens. It builds its content in code as a FrameLayout that holds one
 * TextView, centered, whose text comes from the subclass's getTitleText.
 */
package com.galtenor.feedback.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class BaseHelpActivity extends Activity {

    /**
     * This method is called during onCreate, so it cannot rely on state that is set up after
     * onCreate.
     */
    protected abstract String getTitleText();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout layout = new FrameLayout(this);
        TextView textView = new TextView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        textView.setLayoutParams(lp);
        textView.setText(getTitleText());
        layout.addView(textView);

        setContentView(layout);
    }
}
