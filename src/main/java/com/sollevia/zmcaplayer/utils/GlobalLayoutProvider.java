/*
 * Hooks the decor view's global layout callback between start and stop. On each layout pass it
 * compares the display rotation and the keyboard height with the values last reported, and calls
 * the matching listener only when one changed. Both last values start at -1, so the first pass
 * reports both, even a closed keyboard of height 0. stop does not reset them.
 */
package com.sollevia.zmcaplayer.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's layout: the keyboard height (the part of the window the visible frame no
 * longer covers) and the display rotation, each reported when it changes.
 */
public class GlobalLayoutProvider implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int keyboardHeight, int rotation);
    }

    public interface DisplayRotationListener {
        void onDisplayRotationChanged(int rotation);
    }

    private final Activity activity;
    private KeyboardHeightListener keyboardHeightListener;
    private DisplayRotationListener displayRotationListener;
    private View rootView;
    private int lastKeyboardHeight = -1;
    private int lastRotation = -1;

    public GlobalLayoutProvider(Activity activity) {
        this.activity = activity;
    }

    public void setKeyboardHeightListener(KeyboardHeightListener listener) {
        keyboardHeightListener = listener;
    }

    public void setDisplayRotationListener(DisplayRotationListener listener) {
        displayRotationListener = listener;
    }

    public void start() {
        // The guard keeps a second start from registering the listener twice.
        if (rootView == null) {
            rootView = activity.getWindow().getDecorView();
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void stop() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Clearing rootView lets start register again and makes a callback that is still
            // queued return early.
            rootView = null;
        }
    }

    @Override
    public void onGlobalLayout() {
        if (rootView == null) {
            return;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (rotation != lastRotation) {
            lastRotation = rotation;
            if (displayRotationListener != null) {
                displayRotationListener.onDisplayRotationChanged(rotation);
            }
        }
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        // The keyboard height is the decor height minus the visible frame's bottom. Example: a
        // decor height of 2000 and a visible bottom of 1300 give 700, and with the keyboard down
        // the bottom equals the height, giving 0. The clamp stops a frame that reaches past the
        // view from giving a negative value.
        int keyboardHeight = Math.max(0, rootView.getHeight() - visible.bottom);
        if (keyboardHeight != lastKeyboardHeight) {
            lastKeyboardHeight = keyboardHeight;
            if (keyboardHeightListener != null) {
                keyboardHeightListener.onKeyboardHeightChanged(keyboardHeight, rotation);
            }
        }
    }
}
