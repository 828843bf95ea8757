/*
 * Holds ping measurements for one region: a region id and a list of IP entries, each with its own
 * list of delay values, mapped by Gson to the keys regid, ips, ip and ping.
 */
package com.sollevia.jikelive.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RegionPing {
    //            "regid":"",
    @SerializedName("regid")
    public int regionId;
    //            "ips":[
    @SerializedName("ips")
    public List<IPPing> pingList;

    public RegionPing(int regionId) {
        this.regionId = regionId;
        // Starts as an empty mutable list, so callers can add IPPing entries without a null check.
        pingList = new ArrayList<IPPing>();
    }

    @Override
    public String toString() {
        // For region 5 with one entry "a" holding delays 10 and 20, the result is "5:a:10,20,;"
        // plus a newline, and an empty list gives just "5:".
        StringBuilder sb = new StringBuilder(String.valueOf(regionId)).append(":");

        for (IPPing ipPing : pingList) {
            sb.append(ipPing.toString()).append(";").append("\n");
        }

        return sb.toString();
    }

    public static class IPPing {
        //        "ip":"",
        @SerializedName("ip")
        public String ip;
        //        "ping":[]
        @SerializedName("ping")
        public List<Integer> pingDelay;

        public IPPing(String ip) {
            this.ip = ip;
            pingDelay = new ArrayList<>();
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(ip).append(":");

            for (Integer integer : pingDelay) {
                sb.append(integer.intValue()).append(",");
            }

            return sb.toString();
        }
    }
}
