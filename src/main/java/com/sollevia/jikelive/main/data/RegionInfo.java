/*
 * Region connection info; isValid needs a non-null info with a non-empty domain and port, and
 * ignores regid and gid.
 */
package com.sollevia.jikelive.main.data;

import android.text.TextUtils;

public class RegionInfo {

    public int regid;
    public String port;
    public int gid;
    public String domain;

    public static boolean isValid(RegionInfo info) {
        return info != null &&
                !TextUtils.isEmpty(info.domain) &&
                !TextUtils.isEmpty(info.port);
    }
}
