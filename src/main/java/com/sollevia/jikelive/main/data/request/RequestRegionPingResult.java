/*
 * Wraps a list of RegionPing results so that Gson sends them as a single array under the key
 * "calcu_ping".
 */
package com.sollevia.jikelive.main.data.request;

import com.google.gson.annotations.SerializedName;
import com.sollevia.jikelive.main.data.RegionPing;

import java.util.List;

public class RequestRegionPingResult {

    @SerializedName("calcu_ping")
    public List<RegionPing> pingResult;

    public RequestRegionPingResult(List<RegionPing> pingResult) {
        this.pingResult = pingResult;
    }
}
