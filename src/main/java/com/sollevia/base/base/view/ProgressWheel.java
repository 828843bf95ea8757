/*
 * Draws a 270-degree arc that advances 6 degrees each frame. onDraw draws the arc, moves the start
 * angle and requests the next animation frame, so the wheel keeps turning as long as it keeps
 * being drawn.
 */
package com.sollevia.base.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate progress wheel: an arc in the bar colour that turns while the view is shown.
 */
public class ProgressWheel extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp wide; for example, 12 px at density 3.
        barPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the full stroke width keeps the whole stroke inside the view.
        float inset = barPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270, false, barPaint);
        // The modulo keeps angle between 0 and 354; at 6 degrees per frame, one turn takes 60
        // frames.
        angle = (angle + 6) % 360;
        // Requesting the next frame from inside onDraw keeps the animation loop going.
        postInvalidateOnAnimation();
    }
}
