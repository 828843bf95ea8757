/*
 * An ImageView that follows the finger while staying inside the screen width and the screen height
 * minus the status bar. onMeasure records the view's size and these bounds. On each move past a
 * 10-pixel threshold, onTouchEvent computes new edges, clamps them, stores them in
 * left/top/right/bottom and calls layout. Once positioned is set, layout swaps in those stored
 * edges for whatever the parent passes, so later layout passes keep the dragged spot.
 */
package com.sollevia.zmcaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sollevia.zmcaplayer.utils.ScreenUtils;

//可拖动的ImageView，拖动范围限制在屏幕内
public class DragView  extends ImageView {
    /**
     * Touch point relative to the view at ACTION_DOWN; because the view moves with the finger,
     * each move delta is measured against the view's current position.
     */
    private float downX,downY;
    /** 是否已获得初始位置 **/
    private boolean positioned = false;
    /**窗口顶点X、Y坐标**/
    int left,top,right,bottom;
    /**试图宽、高**/
    private int width,height;
    private int screenWidth;
    /**
     * Lowest allowed bottom edge: screen height minus the status bar height.
     */
    private int maxTop;
    /**
     * Reset on ACTION_DOWN and set once a move passes the threshold; it decides whether ACTION_UP
     * reaches the base handler as a cancel.
     */
    private boolean moved = false;

    private Context context;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }
    public int getStatusBarHeight() {
        // Looks up the platform's status bar height dimension by name and returns it in pixels.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }

    /** 重载方法，确定View的位置 **/
    @Override
    public void layout(int l, int t, int r, int b) {
        // After the first drag, the parent's coordinates are discarded and the stored edges win.
        if (positioned) {
            // 获得初始位置后，不再接受重定位
            l = left;
            t = top;
            r = right;
            b = bottom;
        }
        super.layout(l, t, r, b);
    }

    /** 重载方法，获取View的大小 **/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Screen bounds are refreshed on every measure pass, so they follow size changes.
        screenWidth = ScreenUtils.getScreenWidth(context);
        maxTop =  ScreenUtils.getScreenHeight(context)
                - getStatusBarHeight();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (moved && event.getAction() == MotionEvent.ACTION_UP) {
            // A drag ends as a cancel for the base handler, so no click is performed.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        } else {
            super.onTouchEvent(event);
        }
        // The base handler has already seen the event, so a disabled view still updates its
        // pressed state but never drags.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved=false;
                /** 捕获手指触摸按下动作 **/
                downX=event.getX();
                downY=event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                /** 捕获手指触摸移动动作 **/
                Log.e("kid", "ACTION_MOVE");
                float mMoveDeltaX=event.getX()-downX;
                float mMoveDeltaY=event.getY()-downY;
                // A move counts only past 10 pixels on either axis; a delta of (4, 12) drags, (4,
                // 8) does not.
                if(Math.abs(mMoveDeltaX)>10||Math.abs(mMoveDeltaY)>10){
                    Log.e("kid", "Drag");
                    moved=true;
                    //计算移动的距离
                    left = (int)(getLeft()+mMoveDeltaX);
                    right = left + width;
                    top = (int) (getTop() + mMoveDeltaY);
                    bottom = top + height;
                    if (left < 0) {
                        left = 0;
                        right = left + width;
                    } else if (right > screenWidth) {
                        right = screenWidth;
                        left = right - width;
                    }

                    if (top < 0) {
                        top = 0;
                        bottom = top + height;
                    } else if (bottom > maxTop) {
                        bottom = maxTop;
                        top = bottom - height;
                    }
                    // Set before calling layout so this and every later layout pass use the stored
                    // edges.
                    positioned = true;

                    layout(left, top, right, bottom);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setPressed(false);
                /** 捕获手指触摸离开动作 **/
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }
}
