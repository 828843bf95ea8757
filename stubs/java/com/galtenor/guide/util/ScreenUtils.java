/*
 * Stand-in for the overlay guide library's screen helper (see README, "Stand-ins").
 */
package com.galtenor.guide.util;

import android.content.Context;

public class ScreenUtils {
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
