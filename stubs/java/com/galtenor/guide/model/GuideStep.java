/*
 * Stand-in for the overlay guide library's page (see README, "Stand-ins"): the highlights cut out
 * of the overlay and the layout shown over it.
 */
package com.galtenor.guide.model;

import android.graphics.RectF;
import android.view.View;

import com.galtenor.guide.listener.OnLayoutInflatedListener;

import java.util.ArrayList;
import java.util.List;

public class GuideStep {
    public final List<Highlight> highlights = new ArrayList<>();
    public int layoutRes;
    public OnLayoutInflatedListener onLayoutInflatedListener;

    public static GuideStep newInstance() {
        return new GuideStep();
    }

    public GuideStep addHighlight(View view, Highlight.Shape shape, int round, int padding, HighlightOptions options) {
        highlights.add(new Highlight(view, null, shape, round, padding, options));
        return this;
    }

    public GuideStep addHighlight(RectF rectF, Highlight.Shape shape, int round, HighlightOptions options) {
        highlights.add(new Highlight(null, rectF, shape, round, 0, options));
        return this;
    }

    public GuideStep addHighlight(RectF rectF, Highlight.Shape shape, HighlightOptions options) {
        return addHighlight(rectF, shape, 0, options);
    }

    public GuideStep setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public GuideStep setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.onLayoutInflatedListener = listener;
        return this;
    }
}
