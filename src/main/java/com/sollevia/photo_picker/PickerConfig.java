/*
 * Holds picker colours and selection options set up through chained calls. Builder writes into one
 * PickerConfig instance, and build returns that same object, so any later Builder call still
 * changes it. Colours left unset stay 0.
 */
package com.sollevia.photo_picker;

/**
 * Picker look and options. Colours are kept for a picker screen; the system picker used by
 * MediaPicker ignores them.
 */
public class PickerConfig {
    public int themeColor;
    public int accentColor;
    public int titleColor;
    public int buttonColor;
    public int buttonTextColor;
    /**
     * options() returns this instance itself, not a copy, so chained Options setters change the
     * config in place.
     */
    private final Options options = new Options();

    public static Builder newBuilder() {
        return new Builder();
    }

    public Options options() {
        return options;
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance. No copy is made at build time.
         */
        private final PickerConfig config = new PickerConfig();

        public Builder themeColor(int color) {
            config.themeColor = color;
            return this;
        }

        public Builder accentColor(int color) {
            config.accentColor = color;
            return this;
        }

        public Builder titleColor(int color) {
            config.titleColor = color;
            return this;
        }

        /**
         * The button fill and text colour are set together in a single call.
         */
        public Builder buttonColors(int color, int textColor) {
            config.buttonColor = color;
            config.buttonTextColor = textColor;
            return this;
        }

        public PickerConfig build() {
            return config;
        }
    }

    public static class Options {
        /**
         * The defaults are one item, three grid columns, and preview and camera off.
         */
        public int maxSelectCount = 1;
        public int spanCount = 3;
        public boolean enablePreview;
        public boolean enableCamera;

        public Options maxSelectCount(int count) {
            maxSelectCount = count;
            return this;
        }

        public Options spanCount(int count) {
            spanCount = count;
            return this;
        }

        public Options enablePreview(boolean enable) {
            enablePreview = enable;
            return this;
        }

        public Options enableCamera(boolean enable) {
            enableCamera = enable;
            return this;
        }

        public void apply() {
        }
    }
}
