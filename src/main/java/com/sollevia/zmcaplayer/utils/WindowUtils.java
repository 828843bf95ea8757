/*
 * Puts the player activity's window into full screen, keeps the screen on and hides both system
 * bars.
 */
package com.sollevia.zmcaplayer.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full screen, screen kept on, system bars hidden: the player screen's window.
 */
public class WindowUtils {
    public static void setup(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Immersive sticky: a swipe shows the bars for a moment, and they hide again without these
        // flags being set a second time.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
