/*
 * Measures and places its children as a single vertical stack, each left-aligned inside the
 * padding and offset by its own margins. The measured width is the widest child plus margins, and
 * the height is the sum of every visible child's height plus margins, both clamped by resolveSize.
 * Children always carry this class's LayoutParams: checkLayoutParams rejects other types, so the
 * framework converts them through the generateLayoutParams overloads.
 */
package com.sollevia.jikelive.main.view.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out one below another; each child's LayoutParams says whether it takes part
 * in the consecutive scroll (read by ConsecutiveScrollHelper.isScrollEnabled).
 */
public class ConsecutiveScrollerLayout extends ViewGroup {

    public ConsecutiveScrollerLayout(Context context) {
        this(context, null);
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children are skipped here and again in onLayout, so they take up no space at
            // all.
            if (child.getVisibility() == GONE) continue;
            // No used width or height is passed, so every child is measured against the full
            // parent spec instead of the space left after its siblings. The parent's padding and
            // the child's margins are still taken off by measureChildWithMargins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            height += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        // An EXACTLY spec overrides the summed size, and an AT_MOST spec caps it, so children past
        // the limit are laid out beyond the visible bottom.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        // top runs down the stack. Each child begins below the previous child's bottom margin plus
        // its own top margin.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            top += lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin;
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins survive conversion only when the source already has them. Either way,
        // scrollEnabled starts at its default of true.
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Carries the per-child scrollEnabled flag alongside the standard margins.
     */
    public static class LayoutParams extends MarginLayoutParams {

        /** Whether the child scrolls together with the layout; true unless a caller turns it off. */
        public boolean scrollEnabled = true;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
