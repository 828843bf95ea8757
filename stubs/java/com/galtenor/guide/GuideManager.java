/*
 * Stand-in for the overlay "newbie guide" library the app vendored (not to be had; see README,
 * "Stand-ins"): collects the pages for a fragment's activity and shows them through a
 * GuideController.
 */
package com.galtenor.guide;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.galtenor.guide.core.GuideController;
import com.galtenor.guide.listener.OnGuideChangedListener;
import com.galtenor.guide.model.GuideStep;

import java.util.ArrayList;
import java.util.List;

public class GuideManager {
    public final Fragment fragment;
    public final Activity activity;
    public String label;
    public boolean alwaysShow;
    public boolean cancelable;
    public final List<GuideStep> steps = new ArrayList<>();
    public OnGuideChangedListener onGuideChangedListener;

    private GuideManager(Fragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    public static GuideManager with(Fragment fragment) {
        return new GuideManager(fragment, null);
    }

    public static GuideManager with(Activity activity) {
        return new GuideManager(null, activity);
    }

    public GuideManager setLabel(String label) {
        this.label = label;
        return this;
    }

    /** When false, a label already shown once is not shown again. */
    public GuideManager setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    /** When true, a tap on the dimmed area moves to the next page, or closes after the last. */
    public GuideManager setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public GuideManager addGuideStep(GuideStep step) {
        steps.add(step);
        return this;
    }

    public GuideManager setOnGuideChangedListener(OnGuideChangedListener listener) {
        this.onGuideChangedListener = listener;
        return this;
    }

    public GuideController show() {
        GuideController controller = new GuideController(this);
        controller.show();
        return controller;
    }
}
