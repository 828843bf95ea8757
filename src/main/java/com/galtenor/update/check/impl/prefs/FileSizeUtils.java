/*
 * Formats a byte count for display, dividing by 1024 per unit and showing one decimal.
 */
package com.galtenor.update.check.impl.prefs;

import java.util.Locale;

public class FileSizeUtils {
    /**
     * 1536 gives "1.5KB"; sizes under 1 KB are shown in bytes.
     */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Stops at GB, so 2 TB is shown as 2048.0GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot in every locale.
        return unit == 0 ? size + "B" : String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
