/*
 * Stand-in for the overlay guide library's controller (see README, "Stand-ins"): puts a dimmed
 * layer over the activity's content with the current page's highlights cut out and the page's
 * layout inflated on it; it pages through the steps and takes the layer off again.
 */
package com.galtenor.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galtenor.guide.GuideManager;
import com.galtenor.guide.model.GuideStep;
import com.galtenor.guide.model.Highlight;

import java.util.ArrayList;
import java.util.List;

public class GuideController {
    private final GuideManager manager;
    private ViewGroup content;
    private GuideLayout overlay;
    private int current;

    public GuideController(GuideManager manager) {
        this.manager = manager;
    }

    public void show() {
        Activity activity = manager.activity != null ? manager.activity : manager.fragment.getActivity();
        if (activity == null || manager.steps.isEmpty() || overlay != null) return;
        SharedPreferences sp = activity.getSharedPreferences("guide_labels", Context.MODE_PRIVATE);
        if (!manager.alwaysShow && sp.getBoolean(manager.label, false)) return;
        sp.edit().putBoolean(manager.label, true).apply();
        content = activity.findViewById(android.R.id.content);
        overlay = new GuideLayout(activity);
        overlay.setOnClickListener(v -> {
            if (!manager.cancelable) return;
            if (current < manager.steps.size() - 1) showPage(current + 1);
            else remove();
        });
        content.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Sized at once, so tips placed from the far edge see the real size before the next layout.
        overlay.layout(0, 0, content.getWidth(), content.getHeight());
        showPage(0);
        if (manager.onGuideChangedListener != null) manager.onGuideChangedListener.onShowed(this);
    }

    public void showPage(int index) {
        if (overlay == null || index < 0 || index >= manager.steps.size()) return;
        current = index;
        GuideStep step = manager.steps.get(index);
        overlay.removeAllViews();
        overlay.holes.clear();
        overlay.rounds.clear();
        for (Highlight highlight : step.highlights) {
            overlay.holes.add(highlight.getRectF(overlay));
            RectF hole = overlay.holes.get(overlay.holes.size() - 1);
            overlay.rounds.add(highlight.shape == Highlight.Shape.CIRCLE
                    ? (int) (Math.min(hole.width(), hole.height()) / 2) : highlight.round);
        }
        if (step.layoutRes != 0) {
            View page = LayoutInflater.from(overlay.getContext()).inflate(step.layoutRes, overlay, false);
            overlay.addView(page);
            if (step.onLayoutInflatedListener != null) step.onLayoutInflatedListener.onLayoutInflated(page, this);
        }
        for (int i = 0; i < step.highlights.size(); i++) {
            Highlight highlight = step.highlights.get(i);
            if (highlight.options != null && highlight.options.onClickListener != null) {
                // A tap on the cut-out area goes to the highlight's listener and closes the guide.
                RectF hole = overlay.holes.get(i);
                View target = new View(overlay.getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) hole.width(), (int) hole.height());
                lp.leftMargin = (int) hole.left;
                lp.topMargin = (int) hole.top;
                View.OnClickListener listener = highlight.options.onClickListener;
                target.setOnClickListener(v -> {
                    listener.onClick(v);
                    remove();
                });
                overlay.addView(target, lp);
            }
            if (highlight.options != null && highlight.options.relativeGuide != null) {
                highlight.options.relativeGuide.addTo(overlay, overlay.holes.get(i), this);
            }
        }
        overlay.invalidate();
    }

    /** Leaves out the pages still to come. */
    public void skip() {
        remove();
    }

    /** Takes the layer off; a second call does nothing. */
    public void remove() {
        if (overlay == null) return;
        content.removeView(overlay);
        overlay = null;
        if (manager.onGuideChangedListener != null) manager.onGuideChangedListener.onRemoved(this);
    }

    private static class GuideLayout extends FrameLayout {
        final List<RectF> holes = new ArrayList<>();
        final List<Integer> rounds = new ArrayList<>();
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int save = canvas.saveLayer(null, null);
            canvas.drawColor(0xB3000000);
            for (int i = 0; i < holes.size(); i++) {
                canvas.drawRoundRect(holes.get(i), rounds.get(i), rounds.get(i), clear);
            }
            canvas.restoreToCount(save);
        }
    }
}
