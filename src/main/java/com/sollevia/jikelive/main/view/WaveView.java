/*
 * Draws an expanding, fading ring or disc that repeats every mDuration milliseconds for as long as
 * it is running. The phase comes from the elapsed uptime since start(), so frames can be skipped
 * without the wave drifting. Each onDraw asks for the next frame until stop() clears the running
 * flag.
 */
package com.sollevia.jikelive.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * A circle that grows from the centre to the view's edge and fades out, once per duration, from
 * start() until stop().
 */
public class WaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mDuration = 2000;
    private Interpolator mInterpolator = new LinearInterpolator();
    private boolean mIsRunning;
    private long mStartTime;

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void start() {
        // A second start while running is ignored, so the phase is not reset mid-wave.
        if (!mIsRunning) {
            mIsRunning = true;
            mStartTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void stop() {
        mIsRunning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mIsRunning) return;
        float fraction = mInterpolator.getInterpolation(
                ((SystemClock.uptimeMillis() - mStartTime) % mDuration) / (float) mDuration);
        int alpha = mPaint.getAlpha();
        mPaint.setAlpha((int) (alpha * (1 - fraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                Math.min(getWidth(), getHeight()) / 2f * fraction, mPaint);
        // The paint's own alpha is put back so the fade does not compound from frame to frame.
        mPaint.setAlpha(alpha);
        postInvalidateOnAnimation();
    }
}
