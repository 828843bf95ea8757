/*
 * A floating window view with a main icon that the user can drag, that snaps to the nearest screen
 * edge or to the top, and that opens and closes a menu. Taps and drags are told apart by
 * updateTouchHistory. MOVE events move the window through updateWindowPosition. ACTION_UP then
 * either runs handleClick or starts animateToEdge, whose bounce animation clears idle so touches
 * are ignored until it ends. Each end, tap or attach schedules message 1 four seconds later. That
 * message closes an open menu and posts message 0, which fades the icon and half-hides the window
 * at its edge via collapseFlow. The position array, idle, menuOpen and topDocked are shared
 * between these paths, and the snapped position is saved through FlowUtils.
 */
package com.sollevia.zmcaplayer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtenor.client.res.R;
import com.sollevia.zmcaplayer.utils.FlowUtils;

public class FlowView extends MenuLayout{
    private WindowManager windowManager;
    private Context context;
    private ImageView mainIcon, topIcon, bottomIcon;
    private ImageView extraTopIcon, extraBottomIcon;
    private View menuView,feedbackView,backView;
    private RelativeLayout contentLayout;

    /**
     * Screen coordinates of ACTION_DOWN; isTouchInside hit-tests these, so a click targets the
     * point pressed, not the point released.
     */
    private float downRawX = 0, downRawY = 0;
    /**
     * Row 0 holds the previous touch point and row 1 the latest, both in raw screen coordinates.
     */
    private float[][] touchHistory = new float[2][2];
    private boolean moved = false;
    /**
     * Finger position inside the window at ACTION_DOWN; subtracting it from raw coordinates gives
     * the window's top-left.
     */
    private float offsetX, offsetY;
    //悬浮窗当前位置
    private int[] position = new int[2];
    private ValueAnimator animator;
    /**
     * False while the snap animation runs; during that time drags, clicks and snaps are all
     * skipped.
     */
    private boolean idle = true;
    private boolean menuOpen = false;
    /**
     * Chosen by animateToEdge; collapseFlow reads it to pin the window to y 0 instead of the side.
     */
    private boolean topDocked = false;
    private int screenHeight;
    private int screenWidth;

    public String title;


    /**
     * Message 0 fades the icon to 0.2 alpha and collapses the window to its edge. Message 1 first
     * closes an open menu, then replaces any pending 0 with an immediate one.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    animateAlpha(0.2f);
                    collapseFlow();
                    break;
                case 1:
                    if (menuOpen) {
                        openMenu(true);
                    }
                    handler.removeMessages(0);
                    handler.sendEmptyMessage(0);
                    break;
            }
        }
    };

    public FlowView(Context context, WindowManager wm) {
        super(context);
        windowManager = wm;
        this.context = context;
        initViews(context);
    }

    /**
     * Fades mainIcon from its current alpha to the target. It returns early when already there and
     * cancels any running fade, so two fades never compete. Duration is 2000 ms only for a target
     * of exactly 0.5, otherwise 600 ms.
     */
    private void animateAlpha(float alpha) {
        float from = mainIcon.getAlpha();
        if (from == alpha) return;
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
        // from and alpha are boxed to Float, which FloatEvaluator casts back.
        animator = ValueAnimator.ofObject(new FloatEvaluator(), from, alpha);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                mainIcon.setAlpha(value);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(alpha == 0.5f ? 2000 : 600);
        animator.start();
    }


    private void saveLocation(float x, float y) {
        // Stored as truncated integers joined by "&", for example (12.7, 300.2) becomes "12&300".
        String s = (int) x + "&" + (int) y;
        FlowUtils.saveLocation(context, s);
    }

    /**
     * Callbacks fired by handleClick according to which visible child contains the down point.
     */
    public interface FunctionClickListener {
        void onFirstItemClick();

        void onSecondItemClick();
        void onBackClick();
        void onFeedbackClick();
    }

    private class FlowAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Once the snap finishes, touches are accepted again and the four-second collapse
            // timer restarts.
            idle = true;
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 4000);
        }


        @Override
        public void onAnimationStart(Animator animation) {
            idle = false;
        }
    }

    /**
     * 移动悬浮窗到指定位置
     *
     * @param x x
     * @param y y
     */
    private void updateWindowPosition(int x, int y) {
        // Fresh params are built on each call, so the flags set by collapseFlow are replaced by
        // this set on every move.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Not focusable and not touch-modal, so touches outside the window pass through to what
        // lies below.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        updateLayout(layoutParams);
        position[0] = x;
        position[1] = y;
    }

    /**
     * Reads the screen size from display metrics and builds the icon and menu. It loads the saved
     * location into position without moving the window.
     */
    private void initViews(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        contentLayout = new RelativeLayout(context);
        Log.d("FlowView", "init: " + title);
        buildMenu(contentLayout);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(contentLayout, lp);
        // This local array shadows the position field; its values are copied into the field below.
        int[] position = FlowUtils.getSavedLocation(context);
        Log.i("FlowView", "x:"+position[0]+"y:"+position[1]);
        this.position[0] = position[0];
        this.position[1] = position[1];
    }

    private void updateLayout(WindowManager.LayoutParams layoutParams) {
        // Updates are skipped while the view has no parent, so only the position array changes
        // then.
        if (getParent() != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    private void buildMenu(RelativeLayout root) {
        // Menu area is 120 x 60 dp (two icon sizes wide), and the main icon is 45 dp square.
        int iconSize = FlowUtils.dp2px(context, 60);
        int mainSize = FlowUtils.dp2px(context, 45);
        //顶部大圆出现位置
        RelativeLayout.LayoutParams menuLP = new RelativeLayout.LayoutParams(iconSize * 2, iconSize);
        menuLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuLP.addRule(RelativeLayout.CENTER_VERTICAL);
        //让icon往right边去一点
        menuLP.setMarginStart(FlowUtils.dp2px(context, 54));
        // Inflated without a root, so the layout params must be set explicitly on the next line.
        menuView = LayoutInflater.from(context).inflate(R.layout.client_flow_open, null, false);
        menuView.setLayoutParams(menuLP);
        // Hidden until openMenu(false) shows it.
        menuView.setVisibility(View.GONE);
        backView=menuView.findViewById(R.id.back_to_list_ll);
        feedbackView=menuView.findViewById(R.id.feedback_ll);
        root.addView(menuView);
        RelativeLayout.LayoutParams mainLP = new RelativeLayout.LayoutParams(mainSize, mainSize);
            mainLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mainLP.addRule(RelativeLayout.CENTER_VERTICAL);
        mainIcon = new ImageView(context);
        mainIcon.setLayoutParams(mainLP);
        mainIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        //吊炸天icon
        mainIcon.setImageResource(R.drawable.flow_default);
        root.addView(mainIcon);
    }


    /**
     * Half-hides the window at its edge. For a side dock, x becomes minus half the icon width or
     * screenWidth minus half of it, chosen by the icon's screen x. Example: screenWidth 1080, icon
     * 135 wide at x 900; 900 ≥ 540, so newX = 1080 - 67 = 1013. For a top dock, y becomes 0. Only
     * the changed coordinate is written back into position.
     */
    private void collapseFlow() {
        Log.i("FlowView", "FlowView/collapseFlow() called");
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) lp;
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edge, which the
            // half-hidden placement needs.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            int[] location = new int[2];
            mainIcon.getLocationOnScreen(location);
            if (!topDocked) {
                //这里应该加半个宽的距离。
                int newX = location[0] < screenWidth / 2 ? -mainIcon.getWidth() / 2 : screenWidth - mainIcon.getWidth() / 2;
                int[] result = new int[2];
                getLocationOnScreen(result);
                layoutParams.x = newX;
                layoutParams.y = result[1];
                layoutParams.windowAnimations = -1;
                updateLayout(layoutParams);
                position[0] = newX;
            } else {
                layoutParams.y = 0;
                layoutParams.windowAnimations = -1;
                updateLayout(layoutParams);
                position[1] = layoutParams.y;
            }
        }
    }

    /**
     * Snaps the window whose top-left is (cX, cY). It docks to the top when cY < 240 and the top
     * edge is closer than either side. Example with screenWidth 1080: (500, 100) gives a top dock
     * at (500, 0). (50, 100) fails cX > cY, so it docks to the left at (0, 100). The target is
     * saved and written into position at once, then the animation moves the window there frame by
     * frame.
     */
    private void animateToEdge(float cX, float cY) {
        int x = 0, y = 0;
        //靠近顶部时吸附到顶部，否则吸附到左右边缘
        if (cY < 240 && (cX > cY && screenWidth - cX > cY)) {
            topDocked = true;
            x = (int) cX;
        } else {
            topDocked = false;
            y = (int) cY;
            // The side is picked from the window's left coordinate, not its center; the right dock
            // puts the window's right edge on the screen edge.
            x = cX < screenWidth / 2 ? 0 : screenWidth - getMeasuredWidth();
        }

        saveLocation(x, y);
        position[0] = x;
        position[1] = y;
        PositionBean from = new PositionBean((int) cX, (int) cY);
        PositionBean to = new PositionBean(x, y);
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new PositionEvaluator(), from, to);
        valueAnimator.addUpdateListener(new PositionUpdateListener());
        valueAnimator.addListener(new FlowAnimatorListener());
        valueAnimator.setDuration(600);
        // Bounces over 600 ms; FlowAnimatorListener clears idle for that time.
        valueAnimator.setInterpolator(new BounceInterpolator());
        valueAnimator.start();
    }

    /**
     * Re-applies the window with x from position[0], y unchanged and the same three flags
     * updateWindowPosition uses. This replaces the flags collapseFlow set, then syncs position
     * from the resulting params.
     */
    private void adjustWindowLayout(boolean absolute) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) lp;
            int[] location = new int[2];
            mainIcon.getLocationOnScreen(location);

            int[] newLocation = new int[2];
            if (bottomIcon != null) {
                if (absolute) {
                    bottomIcon.getLocationOnScreen(newLocation);
                } else {
                    menuView.getLocationOnScreen(newLocation);
                }
            }
            int offsetY = location[1] - newLocation[1];
            if (offsetY == 0) { // has no openMenu yet
                offsetY = absolute ?
                        FlowUtils.dp2px(context, 260)  / 2 - mainIcon.getWidth() / 2 :
                        mainIcon.getWidth() / 2 - FlowUtils.dp2px(context, 260) / 2;
            }
                Log.i("FlowView", "FlowView/adjustWindowLayout() called with: location[1] = " +
                "【" + location[1] + "】,  newLocation[1] = " + "【" + newLocation[1] + "】, y = " + "【" + layoutParams.y + "】" + ", offset = " + "【" + offsetY + "】");

            int[] result = new int[2];
            getLocationOnScreen(result);
            layoutParams.x = position[0];
            layoutParams.windowAnimations = -1;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            updateLayout(layoutParams);
            position[0] = layoutParams.x;
            position[1] = layoutParams.y;
        }
    }

    /**
     * Linear interpolation per axis, truncated to int; from (0, 100) to (500, 0) at fraction 0.5
     * gives (250, 50).
     */
    private class PositionEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (PositionBean) startValue, (PositionBean) endValue);
        }

        public PositionBean interpolate(float fraction, PositionBean startValue, PositionBean endValue) {
            int posX = startValue.posX;
            int posY = startValue.posY;
            posX += (int) ((endValue.posX - startValue.posX) * fraction);
            posY += (int) ((endValue.posY - startValue.posY) * fraction);
            return new PositionBean(posX, posY);
        }
    }

    private class PositionBean {

        int posX;
        int posY;

        PositionBean(int x, int y) {
            posX = x;
            posY = y;
        }

        @Override
        public String toString() {
            return "PositionBean{" +
                    "posX=" + posX +
                    ", posY=" + posY +
                    '}';
        }
    }

    /**
     * Each animation frame moves the window through updateWindowPosition, which also updates
     * position.
     */
    private class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PositionBean value = (PositionBean) animation.getAnimatedValue();
            updateWindowPosition(value.posX, value.posY);
        }
    }

    /**
     * Shifts the latest point into the previous slot and stores the new one. moved becomes true
     * when a single step or the total distance from the down point exceeds 10 pixels. Example:
     * down at (200, 200), then (206, 200) and (212, 200); each step is 6, but the distance 12
     * marks a move. moved stays true until the next ACTION_DOWN.
     */
    private void updateTouchHistory(float x, float y) {
        //记录上两次的触摸点
        touchHistory[0][0] = touchHistory[1][0];
        touchHistory[0][1] = touchHistory[1][1];
        //记录当前的触摸点
        touchHistory[1][0] = x;
        touchHistory[1][1] = y;
        //判断当前移动的距离
        float moveX = Math.abs(touchHistory[0][0] - touchHistory[1][0]);
        float moveY = Math.abs(touchHistory[0][1] - touchHistory[1][1]);
        //有效移动的距离，判断为move
        if (moveX > 10 || moveY > 10) {
            moved = true;
        }

        if (!moved) {
            //查分当前位置与初始按下位置的距离
            float distX = Math.abs(downRawX - touchHistory[1][0]);
            float distY = Math.abs(downRawY - touchHistory[1][1]);
            if (distX > 10 || distY > 10) {
                moved = true;
            }
        }
    }

    /**
     * Linear interpolation between two boxed floats, used for the icon's alpha.
     */
    private class FloatEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            Float startFloat = (Float) startValue;
            Float endFloat = (Float) endValue;
            return interpolate(fraction, startFloat, endFloat);
        }

        public Float interpolate(float fraction, Float startValue, Float endValue) {
            float startFloat = startValue;
            return startFloat + fraction * ((endValue) - startFloat);
        }
    }

    /**
     * The icon shows the close image while the menu area is visible, otherwise the default image.
     */
    private int getMenuDrawable() {
        //大圆是否在展示
        boolean isOpen =menuView.getVisibility() == VISIBLE;
        return isOpen ? R.drawable.flow_close : R.drawable.flow_default;
    }

    /**
     * Exposes the main icon as the menu anchor that MenuLayout declares.
     */
    @Override
    public View getMenuView() {
        return mainIcon;
    }

    /**
     * With true, it resets the window layout, hides the menu children, clears menuOpen and lets
     * the content wrap. With false, it shows them, sets menuOpen, widens the content to 180.5 dp
     * and only then resets the window. Null checks let the icons that were never created be
     * skipped.
     */
    public void openMenu(boolean absolute) {
        Log.i("FlowView", "FlowView/openMenu() called with: thread = 【" + Thread.currentThread() + "】, absoluteClose = 【" + absolute + "】");
        if (absolute) {
            adjustWindowLayout(true);
            if (topIcon != null) {
                topIcon.setVisibility(GONE);
            }
            if (menuView != null) {
                menuView.setVisibility(GONE );
            }
            if (extraTopIcon != null) {
                extraTopIcon.setVisibility(GONE);
            }
            if (bottomIcon != null) {
                bottomIcon.setVisibility(GONE);
            }
            if (extraBottomIcon != null) {
                extraBottomIcon.setVisibility(GONE);
            }
            menuOpen = false;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLayout.setLayoutParams(lp);
        } else {
            if (topIcon != null) {
                topIcon.setVisibility(VISIBLE);
            }
            if (menuView != null) {
                menuView.setVisibility(VISIBLE);
            }
            if (extraTopIcon != null) {
                extraTopIcon.setVisibility(VISIBLE);
            }
            if (bottomIcon != null) {
                bottomIcon.setVisibility(VISIBLE);
            }
            if (extraBottomIcon != null) {
                extraBottomIcon.setVisibility(VISIBLE);
            }
            menuOpen = true;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FlowUtils.dp2px(context, 180.5f), ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLayout.setLayoutParams(lp);
            adjustWindowLayout(false);
        }
        // Runs after the visibility changes so getMenuDrawable reads the new state.
        mainIcon.setImageResource(getMenuDrawable());
    }

    /**
     * Hit-tests the down point in order: main icon, top icon, bottom icon, then the menu area. A
     * tap on the main icon toggles the menu: close = menuOpen, so an open menu closes and a closed
     * one opens. In the menu area, a tap inside feedbackView calls onFeedbackClick, anywhere else
     * calls onBackClick, and the menu then closes even with no listener set. Taps that hit nothing
     * change nothing.
     */
    public void handleClick() {
        boolean close = false;
        if (mainIcon != null && isTouchInside(mainIcon) && mainIcon.getVisibility() == VISIBLE) {
            close = menuOpen;
        } else if (topIcon != null && topIcon.getVisibility() == VISIBLE && isTouchInside(topIcon) ) {
            if (clickListener!=null){
                clickListener.onFirstItemClick();
            }
            return;
        } else if (bottomIcon != null && bottomIcon.getVisibility() == VISIBLE && isTouchInside(bottomIcon)) {
            if (clickListener!=null){
                clickListener.onSecondItemClick();
            }
            return;
        }
        else if (menuView!=null&&menuView.getVisibility()==VISIBLE&&feedbackView!=null  ){
            if (isTouchInside(menuView)){
                if (clickListener!=null){
                    if(isTouchInside(feedbackView)){
                        clickListener.onFeedbackClick();
                    }else {
                        clickListener.onBackClick();
                    }

                }
                close = true;
            } else {
                return;
            }
        } else {
            return;
        }
        openMenu(close);
    }
    /**
     * Inclusive bounds in screen coordinates, compared against the ACTION_DOWN point.
     */
    private boolean isTouchInside(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0], top = location[1], right = left + view.getWidth(), bottom = top + view.getHeight();
        return downRawX >= left && downRawX <= right && downRawY >= top && downRawY <= bottom;
    }

    private FunctionClickListener clickListener;

    public void setFunctionClickListener(FunctionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the first four-second idle timer once the view is in a window.
        handler.sendEmptyMessageDelayed(1, 4000);
    }
    @SuppressWarnings("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mainIcon != null) {
                    // A new touch cancels any pending close or fade and restores full opacity.
                    handler.removeMessages(1);
                    handler.removeMessages(0);
                    animateAlpha(1f);
                }
                moved = false;
                int[] result = new int[2];
                getLocationOnScreen(result);
                int windowX = result[0];
                int windowY = result[1];
                //记录event为MotionEvent.ACTION_DOWN时当前悬浮窗的位置
                downRawX =  event.getRawX() ;
                downRawY =  event.getRawY() ;
                offsetX = downRawX - windowX;
                offsetY = downRawY - windowY;
                //记录触摸点
                touchHistory[1][0] = downRawX;
                touchHistory[1][1] = downRawY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float currentRawX =  event.getRawX();
                float currentRawY =  event.getRawY();
                // One last check on release, so a jump between the last move and the up point
                // still counts as a drag.
                if (!moved) {
                    updateTouchHistory(currentRawX, currentRawY);
                }
                // Releases during the snap animation are dropped: no click, no snap and no timer
                // restart.
                if (idle) {
                    if (!moved) {
                        // A cancel without movement runs no click but still restarts the idle
                        // timer.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            handleClick();
                        }
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 4000);
                    } else {
                        // Snaps from the top-left the window would have under the finger at
                        // release.
                        animateToEdge(currentRawX - offsetX, currentRawY - offsetY);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getRawX();
                float currentY = event.getRawY();
                // Example: offsetX 30 and raw x 500 put the window's left edge at 470.
                int x = (int) (currentX - offsetX);
                int y = (int) (currentY - offsetY);
                updateTouchHistory(currentX, currentY);
                // The window follows the finger only after the move threshold is passed and no
                // snap is running.
                if (idle && moved) {
                    updateWindowPosition(x, y);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

}
