package com.sollevia.kxqp.gs.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports soft keyboard show/hide for an activity. The keyboard counts as shown when more than a
 * quarter of the window's root view is covered; the listener hears only changes.
 */
public class KeyboardWatcher {

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(boolean visible);
    }

    public static void watch(Activity activity, final OnVisibilityChangedListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean visible;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                int height = root.getRootView().getHeight();
                boolean nowVisible = height - frame.bottom > height / 4;
                if (nowVisible != visible) {
                    visible = nowVisible;
                    listener.onVisibilityChanged(nowVisible);
                }
            }
        });
    }
}
