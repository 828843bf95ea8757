package com.sollevia.zmcaplayer.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * The live list's window: full screen, no title bar, system bars hidden.
 */
public class WindowHelper {
    public static void applyDefaults(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
