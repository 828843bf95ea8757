/*
 * Formats a byte count as a string with one decimal and a unit of B, K, M or G, dividing by 1024
 * at each step.
 */
package com.sollevia.jikelive.main.net;

import java.util.Locale;

public class ByteFormatter {
    private static final String[] units = {"B", "K", "M", "G"};

    /**
     * 将字节数量格式化为以1024为基的单位，看上去比直接显示容易阅读
     * @param size, 字节数量
     * @return 人性化的显示
     */
    public static String formatSize(long size) {
        // Scaling by ten keeps one decimal in integer math. For example, 1536 becomes 15360, then
        // 15, printed "1.5K". Likewise, 500 becomes 5000, then 4, printed "0.4K".
        long value = size * 10;
        int idx = 0;
        int len = units.length;
        while (value > 1024 && idx < len - 1) {
            value = value / 1024;
            idx++;
        }
        return String.format(Locale.getDefault(), "%1$d.%2$d%3$s", value/10, value%10, units[idx]);
    }

}
