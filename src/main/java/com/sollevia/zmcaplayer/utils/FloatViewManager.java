/*
 * Keeps the floating menu in an activity's window as an application panel. attachMenu creates and
 * adds a FlowView, updateMenu adds a detached menu again or moves an attached one, and removeMenu
 * takes it out only when it is attached. Each add or move rebuilds the layout params from the
 * position FlowUtils last saved, so the menu lands where it was left.
 */
package com.sollevia.zmcaplayer.utils;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sollevia.zmcaplayer.view.FlowView;
import com.sollevia.zmcaplayer.view.MenuLayout;

/**
 * Adds the floating FlowView menu to an activity's window at its saved position.
 */
public class FloatViewManager {
    private static final FloatViewManager INSTANCE = new FloatViewManager();

    public static FloatViewManager getInstance() {
        return INSTANCE;
    }

    public MenuLayout attachMenu(WindowManager windowManager, Activity activity) {
        FlowView menu = new FlowView(activity, windowManager);
        windowManager.addView(menu, buildParams(activity));
        return menu;
    }

    public void updateMenu(WindowManager windowManager, Activity activity, MenuLayout menu) {
        // A menu without a parent is not in the window, and updateViewLayout on such a view
        // throws, so it is added instead.
        if (menu.getParent() == null) {
            windowManager.addView(menu, buildParams(activity));
        } else {
            windowManager.updateViewLayout(menu, buildParams(activity));
        }
    }

    public void removeMenu(Activity activity, MenuLayout menu) {
        if (menu.getParent() != null) {
            activity.getWindowManager().removeViewImmediate(menu);
        }
    }

    private WindowManager.LayoutParams buildParams(Activity activity) {
        int[] position = FlowUtils.getSavedLocation(activity);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // The panel type needs the activity window's token, which getWindowToken gives only once
        // the decor view is attached; before that it is null.
        lp.token = activity.getWindow().getDecorView().getWindowToken();
        // Not focusable and not touch-modal: keys stay with the activity, and touches outside the
        // menu go to the window behind it.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.format = PixelFormat.RGBA_8888;
        lp.x = position[0];
        lp.y = position[1];
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return lp;
    }
}
