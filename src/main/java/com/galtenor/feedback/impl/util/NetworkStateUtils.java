/*
 * Reports whether Wi-Fi and mobile data are connected by asking ConnectivityManager for each
 * network type; the other helpers each pick one slot of that answer or combine them.
 */
package com.galtenor.feedback.impl.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkStateUtils {

    public static boolean isWifiUsable(Context context) {
        return getNetworkStates(context)[0];
    }

    public static boolean isDataUsable(Context context) {
        return getNetworkStates(context)[1];
    }

    /**
     * @return boolean[0] wifi是否可用, boolean[1]移动网络是否可用
     */
    public static boolean[] getNetworkStates(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo dataNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        Log.d("NetworkStateUtils", "netWorkUsable wifiNetworkInfo: " + wifiNetworkInfo
                        + " dataNetworkInfo: " + dataNetworkInfo
        );
        // A missing NetworkInfo counts as not connected, so a device without mobile data yields
        // false at index 1.
        return new boolean[] {
                wifiNetworkInfo != null && wifiNetworkInfo.isConnected(),
                dataNetworkInfo != null && dataNetworkInfo.isConnected()
        };

    }

    public static boolean isNetworkUsable(Context context) {
        // Each call queries the system again, so this can run the lookup twice; mobile is checked
        // only when Wi-Fi is not connected.
        return isWifiUsable(context) || isDataUsable(context);
    }
}
