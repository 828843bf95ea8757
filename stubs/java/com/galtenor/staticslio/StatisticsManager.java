/*
 * Stand-in for the statistics SDK's manager (see README, "Stand-ins"): holds the SDK's setup, the
 * upload addresses and the common fields that every upload carries.
 */
package com.galtenor.staticslio;

import java.util.HashMap;
import java.util.Map;

public class StatisticsManager {

    public int productId;
    public String pkgName;
    public String channel;
    public int oldUser;
    public String basicDataUrl;
    public String behaveNewUrl;
    public final Map<String, String> commonInfo = new HashMap<>();

    public void setBasicDataUrl(String url) {
        basicDataUrl = url;
    }

    public void setBehaveNewUrl(String url) {
        behaveNewUrl = url;
    }

    public void putExtra_common_info(String key, String value) {
        commonInfo.put(key, value);
    }
}
