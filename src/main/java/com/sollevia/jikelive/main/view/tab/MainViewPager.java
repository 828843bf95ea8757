/*
 * A ViewPager whose touch paging can be switched off: while noFocus is true it neither intercepts
 * nor handles touches, letting them go to children or parents.
 */
package com.sollevia.jikelive.main.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MainViewPager extends ViewPager {

    private boolean noFocus = false;

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return noFocus ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return noFocus ? false : super.onTouchEvent(ev);
    }

    /**
     * true disables touch paging, false restores normal ViewPager handling; setCurrentItem is not
     * affected.
     */
    public void setNoFocus(boolean isOpen) {
        noFocus = isOpen;
    }
}
