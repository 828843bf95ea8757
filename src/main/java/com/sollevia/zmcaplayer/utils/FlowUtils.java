/*
 * Converts dp to pixels, and stores the floating menu's position as one "x&y" string in private
 * preferences that getSavedLocation splits back into two ints.
 */
package com.sollevia.zmcaplayer.utils;

import android.content.Context;

/**
 * Density conversion and the floating menu's saved position ("x&y" in prefs "flow_view").
 */
public class FlowUtils {
    private static final String PREFS = "flow_view";
    private static final String KEY_LOCATION = "location";

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void saveLocation(Context context, String location) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LOCATION, location).apply();
    }

    public static int[] getSavedLocation(Context context) {
        // With nothing saved, the "0&0" default gives the top-left corner.
        String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LOCATION, "0&0");
        int[] position = new int[2];
        String[] parts = saved.split("&");
        try {
            position[0] = Integer.parseInt(parts[0]);
            position[1] = Integer.parseInt(parts[1]);
        } catch (RuntimeException e) {
            position[0] = 0;
            position[1] = 0;
        }
        return position;
    }
}
