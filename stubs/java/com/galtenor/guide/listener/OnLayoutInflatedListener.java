/*
 * Stand-in for the overlay guide library's listener (see README, "Stand-ins"): receives a step's
 * layout right after it is inflated into the overlay.
 */
package com.galtenor.guide.listener;

import android.view.View;

import com.galtenor.guide.core.GuideController;

public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, GuideController controller);
}
