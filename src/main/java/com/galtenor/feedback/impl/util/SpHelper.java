/*
 * Wraps a named SharedPreferences file in a small get/put helper; each of() call builds a new
 * wrapper.
 */
package com.galtenor.feedback.impl.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {
    private SpHelper(Context context, String spName) {
        // With a null context prefs stays null, so getString then returns the default and
        // putString does nothing.
        if (null == context) {
            return;
        }
        prefs = context.getSharedPreferences(spName,
                Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
    }

    public static SpHelper of(Context context, String spName) {
        return new SpHelper(context, spName);
    }

    public SpHelper putString(String key, String value) {
        if (null == prefs) {
            return this;
        }
        // apply() updates memory at once and writes to disk in the background.
        prefs.edit().putString(key, value).apply();
        return this;
    }

    public String getString(String key, String defValue) {
        if ( null == prefs) {
            return defValue;
        }
        return prefs.getString(key, defValue);
    }

    private SharedPreferences prefs;
}
