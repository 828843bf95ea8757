/*
 * Stand-in for the statistics SDK's initializer (see README, "Stand-ins"): hands out the one
 * StatisticsManager of the process.
 */
package com.galtenor.staticslio.helper;

import android.content.Context;

import com.galtenor.staticslio.StatisticsManager;

public class StatisticsInitializer {

    private static StatisticsInitializer instance;
    private StatisticsManager manager;

    public static synchronized StatisticsInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsInitializer();
        }
        return instance;
    }

    public synchronized StatisticsManager init(int productId, String pkgName, String authority, String channel,
                                               int oldUser, boolean debug, boolean uploadNow) {
        if (manager == null) {
            manager = new StatisticsManager();
        }
        manager.productId = productId;
        manager.pkgName = pkgName;
        manager.channel = channel;
        manager.oldUser = oldUser;
        return manager;
    }

    /** The manager init set up, or null before it. */
    public synchronized StatisticsManager getManager() {
        return manager;
    }
}
