package com.galtenor.kxqp.common.log;

import android.util.Log;

/**
 * Debug logging that subclasses switch off through {@link #debug}.
 */
public class BaseLog {

    public static boolean debug = true;

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }
}
