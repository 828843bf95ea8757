package com.sollevia.jikelive.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sollevia.binding.R;

/**
 * A row of dots, one per page; the dot of the current page is selected.
 */
public class Indicator extends LinearLayout {

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Removes every dot; setCount lays them out again. */
    public void init() {
        removeAllViews();
    }

    void setCount(int count) {
        removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.indicator_dot_size);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.indicator_dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
    }

    void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
