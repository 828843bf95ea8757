/*
 * Measures round-trip time to a host by running the system ping once and parsing the average from
 * its summary line. measureLatency returns the value in milliseconds, -1 for an empty address, and
 * 1000 when no average is found or anything fails.
 */
package com.sollevia.jikelive.main.net;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingUtil {
    /**
     * 测量延迟,返回单位为毫秒的数字
     */
    public static double measureLatency(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return -1;
        }
        // -c 1 sends one packet and -w 1 ends ping after one second, which bounds how long the
        // read loop blocks.
        String cmd = "ping -c 1 -w 1 " + ip;
        Process process = null;
        BufferedReader reader = null;
        String avg = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("avg")) {
                    // If several lines contain "avg", the last one wins.
                    avg = parseAvg(line);
                }
            }
            if (!TextUtils.isEmpty(avg)) {
                return Double.parseDouble(avg);
            }
            return 1000;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return 1000;
    }

    private static String parseAvg(String str) {
        // Take "rtt min/avg/max/mdev = 0.045/0.050/0.060/0.000 ms". The names split to [rtt min,
        // avg, max, mdev ] and the values, which keep the "=", to [= 0.045, 0.050, 0.060, 0.000
        // ms], so index 1 gives "0.050". No "=", or one at position 0, gives null.
        int pos = str.indexOf("=");
        if (pos <= 0) return null;
        String names = str.substring(0, pos);
        String values = str.substring(pos);
        String[] split = names.split("/");
        String[] value = values.split("/");

        for (int i = 0; i < split.length; i++) {
            if (TextUtils.equals(split[i], "avg")) {
                if (value.length > i) {
                    return value[i];
                } else return null;
            }
        }
        return null;
    }
}
