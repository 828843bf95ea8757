/*
 * Stand-in for the overlay guide library's highlight (see README, "Stand-ins"): an area cut out of
 * the dimmed overlay, taken from a view's place on screen or from a fixed rectangle.
 */
package com.galtenor.guide.model;

import android.graphics.RectF;
import android.view.View;

public class Highlight {
    public enum Shape {ROUND_RECTANGLE, CIRCLE}

    private final View view;
    private final RectF rect;
    public final Shape shape;
    public final int round;
    private final int padding;
    public final HighlightOptions options;

    Highlight(View view, RectF rect, Shape shape, int round, int padding, HighlightOptions options) {
        this.view = view;
        this.rect = rect;
        this.shape = shape;
        this.round = round;
        this.padding = padding;
        this.options = options;
    }

    /** The area in the coordinates of {@code parent}, widened by the padding on every side. */
    public RectF getRectF(View parent) {
        if (view == null) return new RectF(rect);
        int[] target = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(target);
        parent.getLocationInWindow(origin);
        float left = target[0] - origin[0];
        float top = target[1] - origin[1];
        return new RectF(left - padding, top - padding,
                left + view.getWidth() + padding, top + view.getHeight() + padding);
    }
}
