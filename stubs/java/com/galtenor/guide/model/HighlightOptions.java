/*
 * Stand-in for the overlay guide library's per-highlight options (see README, "Stand-ins"): the
 * tip layout placed next to the highlight.
 */
package com.galtenor.guide.model;

public class HighlightOptions {
    public RelativeGuide relativeGuide;

    public static class Builder {
        private final HighlightOptions options = new HighlightOptions();

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            options.relativeGuide = relativeGuide;
            return this;
        }

        public HighlightOptions build() {
            return options;
        }
    }
}
