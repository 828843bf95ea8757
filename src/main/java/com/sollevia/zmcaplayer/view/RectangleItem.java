/*
 * A RelativeLayout whose measured height is always 1.77 times the width it is given, no matter
 * what height its parent asks for.
 */
package com.sollevia.zmcaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 高为宽1.77倍的矩形
 */
public class RectangleItem extends RelativeLayout {
    public RectangleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangleItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // getDefaultSize with a minimum of 0 takes the width from the spec, and this call only
        // sets it so getMeasuredWidth can read it.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth()
                ;
        // Truncated to int; a width of 400 gives a height of 708.
        int midHeightSize = (int) (childWidthSize * 1.77f);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(midHeightSize,
                MeasureSpec.EXACTLY);
        // Both sizes are passed as EXACTLY, so children measure inside this fixed box and the
        // original height spec is dropped.
        super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize,
                MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
