/*
 * GridView subclass that measures its height against a very large AT_MOST bound instead of the
 * parent's limit, so it can grow to fit all its rows.
 */
package com.galtenor.feedback.impl.widets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在Scrollview中完整显示GridView内容
 */
public class FullGridView extends GridView {

    public FullGridView(Context context) {
        this(context, null);
    }

    public FullGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the size within the 30 bits that MeasureSpec reserves for
        // size, because the top two bits hold the mode.
        int expandSpect = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpect);
    }
}
