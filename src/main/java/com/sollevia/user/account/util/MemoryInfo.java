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
        String str1 = "/proc/meminfo";
        String str2;
        String[] arrayOfString;
        long initialTotalMemory = 0;
        try {
            FileReader localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8 * 1024);
            str2 = localBufferedReader.readLine();//meminfo
            arrayOfString = str2.split("\\s+");
            initialTotalMemory = Long.valueOf(arrayOfString[1]);//kb
            localBufferedReader.close();
        } catch (Exception e) {
        }
        if (initialTotalMemory < 1024) {
            return String.valueOf(initialTotalMemory) + "KB";
        } else {
            if (initialTotalMemory < (1024 * 1024)) {
                return String.valueOf((initialTotalMemory / 1024)) + "MB";
            }
        }
        return String.format(Locale.ENGLISH, "%.2fGB", initialTotalMemory / 1024.0f / 1024.0f);
    }
}
