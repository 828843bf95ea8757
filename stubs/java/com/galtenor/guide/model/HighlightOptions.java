/*
 * Stand-in for the overlay guide library's per-highlight options (see README, "Stand-ins"): the
 * tip layout placed next to the highlight and what a tap on the highlight does.
 */
package com.galtenor.guide.model;

import android.view.View;

public class HighlightOptions {
    public RelativeGuide relativeGuide;
    public View.OnClickListener onClickListener;

    public static class Builder {
        private final HighlightOptions options = new HighlightOptions();

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            options.relativeGuide = relativeGuide;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            options.onClickListener = listener;
            return this;
        }

        public HighlightOptions build() {
            return options;
        }
    }
}
