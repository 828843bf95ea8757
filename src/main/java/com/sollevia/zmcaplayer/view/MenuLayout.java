/*
 * A LinearLayout base whose getMenuView returns null unless a subclass such as FlowView overrides
 * it.
 */
package com.sollevia.zmcaplayer.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;


public class MenuLayout  extends LinearLayout{

    public MenuLayout(Context context) {
        super(context);
    }

    public View getMenuView() {
        return null;
    }
}
