package com.sollevia.jikelive.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Preview image view that is told the pixel size of the bitmap it shows.
 */
public class MyZoomImageView extends ImageView {
    private int intrinsicWidth;
    private int intrinsicHeight;

    public MyZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntrinsicWidth(int intrinsicWidth) {
        this.intrinsicWidth = intrinsicWidth;
    }

    public void setIntrinsicHeight(int intrinsicHeight) {
        this.intrinsicHeight = intrinsicHeight;
    }
}
