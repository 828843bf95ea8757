/*
 * Shows a long toast with a caller-supplied view at a gravity anchor with dp offsets. When called
 * from another thread, it posts the work to the main thread.
 */
package com.sollevia.jikelive.main.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/**
 * 可以自定义位置的Toast
 */
public class PositionedToast {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The dp offsets are converted with the display density on the main thread in both branches,
     * just before the toast is built.
     */
    public static void showToast(final Context context, final View view, final int gravity, final float marginLeftDp, final float marginTopDp) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showToastAt(context, view, gravity, dpToPx(context, marginLeftDp), dpToPx(context, marginTopDp));
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastAt(context, view, gravity, dpToPx(context, marginLeftDp), dpToPx(context, marginTopDp));
                }
            });
        }
    }

    /**
     * Rounds to the nearest pixel: 7dp at density 1.5 gives 10.5 + 0.5 = 11.
     */
    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Does nothing when context or view is null.
     */
    private static void showToastAt(Context context, View view, int gravity, int xOffset, int yOffset) {
        if (context != null && view != null) {
            Toast toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(view);
            toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        }
    }
}
