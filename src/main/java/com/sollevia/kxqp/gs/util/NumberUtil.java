package com.sollevia.kxqp.gs.util;

/**
 * Number parsing that gives 0 for null or malformed text instead of throwing.
 */
public class NumberUtil {

    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}
