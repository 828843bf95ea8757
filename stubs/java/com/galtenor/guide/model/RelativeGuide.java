/*
 * Stand-in for the overlay guide library's tip placed beside a highlight (see README,
 * "Stand-ins"): a layout shown on one side (a Gravity value) of the highlight, padding px away.
 */
package com.galtenor.guide.model;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galtenor.guide.core.GuideController;

public class RelativeGuide {
    private final int layoutRes;
    private final int gravity;
    private final int padding;

    public RelativeGuide(int layoutRes, int gravity, int padding) {
        this.layoutRes = layoutRes;
        this.gravity = gravity;
        this.padding = padding;
    }

    protected void onLayoutInflated(View view, GuideController controller) {
    }

    /** Inflates the tip into {@code parent} beside {@code rect} (parent coordinates). */
    public View addTo(ViewGroup parent, RectF rect, GuideController controller) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (gravity) {
            case Gravity.TOP:
                lp.gravity = Gravity.BOTTOM;
                lp.leftMargin = (int) rect.left;
                lp.bottomMargin = (int) (parent.getHeight() - rect.top + padding);
                break;
            case Gravity.LEFT:
                lp.gravity = Gravity.RIGHT;
                lp.topMargin = (int) rect.top;
                lp.rightMargin = (int) (parent.getWidth() - rect.left + padding);
                break;
            case Gravity.RIGHT:
                lp.topMargin = (int) rect.top;
                lp.leftMargin = (int) (rect.right + padding);
                break;
            default:
                lp.leftMargin = (int) rect.left;
                lp.topMargin = (int) (rect.bottom + padding);
                break;
        }
        parent.addView(view, lp);
        onLayoutInflated(view, controller);
        return view;
    }
}
