/*
 * Stand-in for the overlay guide library's listener (the library is not to be had; see README,
 * "Stand-ins"): told when the guide is put on screen and when it is taken off.
 */
package com.galtenor.guide.listener;

import com.galtenor.guide.core.GuideController;

public interface OnGuideChangedListener {
    void onShowed(GuideController controller);

    void onRemoved(GuideController controller);
}
