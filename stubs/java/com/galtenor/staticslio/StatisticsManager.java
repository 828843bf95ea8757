/*
 * Stand-in for the statistics SDK's manager (see README, "Stand-ins"): holds the upload addresses
 * and the common fields that every event would carry.
 */
package com.galtenor.staticslio;

import java.util.HashMap;
import java.util.Map;

public class StatisticsManager {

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
