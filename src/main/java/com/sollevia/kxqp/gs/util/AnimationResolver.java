/*
 * Resolves resources by name in the app's own package through Resources.getIdentifier, then
 * returns the id, the string or an inflated view.
 */
package com.sollevia.kxqp.gs.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Looks the app's resources up by name. An unknown name gives id 0.
 */
public class AnimationResolver {

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when the name is not found under that type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The int id is boxed into an Integer, and 0 comes back for an unknown name.
     */
    public static Integer getAnimId(Context context, String name) {
        return getId(context, name, "anim");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static String getString(Context context, String name) {
        // For an unknown name the id is 0, and getString throws Resources.NotFoundException.
        return context.getString(getId(context, name, "string"));
    }

    public static View createView(Context context, String layoutName) {
        // With no parent root, the layout_ attributes on the layout's top element are not applied.
        return LayoutInflater.from(context).inflate(getId(context, layoutName, "layout"), null);
    }
}
