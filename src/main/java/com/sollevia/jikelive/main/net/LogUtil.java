/*
 * Turns off the debug flag inherited from BaseLog the first time initLog runs; later calls change
 * nothing.
 */
package com.sollevia.jikelive.main.net;

import android.util.Log;

import com.galtenor.kxqp.common.log.BaseLog;

public class LogUtil extends BaseLog {
    private static boolean initialized = false;

    public static void initLog() {
        if (!initialized) {
            initialized = true;
            Log.d("LogUtil", "init log: ");
            debug = false;
        }
    }
}
