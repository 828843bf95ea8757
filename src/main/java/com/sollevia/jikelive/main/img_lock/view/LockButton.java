/*
 * A fixed-size View that draws one pattern-lock cell; the state set through setmCurrentState picks
 * the colour and whether the outer ring is drawn, and each change redraws the cell.
 */
package com.sollevia.jikelive.main.img_lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One cell of the pattern grid: a small dot, ringed once chosen, in the colour of its state.
 */
public class LockButton extends View {

    public enum ButtonState {
        STATE_NORMAL, STATE_CHOOSED, STATE_RESULT_RIGHT, STATE_RESULT_WRONG
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor;
    /**
     * Radius of the filled dot, drawn in every state.
     */
    private final int smallRadius;
    /**
     * Radius of the ring for non-normal states, and half the measured size.
     */
    private final int bigRadius;
    private final int rightColor;
    private final int wrongColor;
    private ButtonState mCurrentState = ButtonState.STATE_NORMAL;

    public LockButton(Context context, int normalColor, int smallRadius, int bigRadius, int rightColor, int wrongColor) {
        super(context);
        this.normalColor = normalColor;
        this.smallRadius = smallRadius;
        this.bigRadius = bigRadius;
        this.rightColor = rightColor;
        this.wrongColor = wrongColor;
    }

    public void setmCurrentState(ButtonState state) {
        mCurrentState = state;
        // invalidate schedules onDraw, so the new state shows on the next frame.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A cell is as big as its outer ring, which the grid's spacing in LockScreenViewGroup assumes.
        setMeasuredDimension(2 * bigRadius, 2 * bigRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // STATE_CHOOSED and STATE_RESULT_RIGHT share rightColor; only a wrong result uses
        // wrongColor.
        int color = mCurrentState == ButtonState.STATE_RESULT_WRONG ? wrongColor
                : mCurrentState == ButtonState.STATE_NORMAL ? normalColor : rightColor;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, smallRadius, paint);
        // The ring is stroked in the same colour as the dot, and its stroke width is never set
        // here.
        if (mCurrentState != ButtonState.STATE_NORMAL) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, bigRadius, paint);
        }
    }
}
