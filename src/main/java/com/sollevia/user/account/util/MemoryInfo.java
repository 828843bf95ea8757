/*
 * Reads the first line of /proc/meminfo, taken as the total RAM in kilobytes, and formats it as
 * KB, MB or GB text.
 */
package com.sollevia.user.account.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * 获取总内存
 */
public class MemoryInfo {
    /**
     * 获取RAM
     */
    public static String getMemInfo() {
        String memInfoPath = "/proc/meminfo";
        String firstLine;
        String[] arrayOfString;
        long initialTotalMemory = 0;
        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8 * 1024);
            // Splitting on whitespace turns a line like "MemTotal: 3882312 kB" into three parts,
            // so index 1 is the number. Any read or parse error leaves 0, which gives "0KB".
            firstLine = localBufferedReader.readLine();//meminfo
            arrayOfString = firstLine.split("\\s+");
            initialTotalMemory = Long.valueOf(arrayOfString[1]);//kb
            localBufferedReader.close();
        } catch (Exception e) {
        }
        if (initialTotalMemory < 1024) {
            return String.valueOf(initialTotalMemory) + "KB";
        } else {
            // 524288 KB gives 524288/1024 = 512MB by integer division. 3882312 KB falls through to
            // 3882312/1048576 ≈ "3.70GB".
            if (initialTotalMemory < (1024 * 1024)) {
                return String.valueOf((initialTotalMemory / 1024)) + "MB";
            }
        }
        return String.format(Locale.ENGLISH, "%.2fGB", initialTotalMemory / 1024.0f / 1024.0f);
    }
}
