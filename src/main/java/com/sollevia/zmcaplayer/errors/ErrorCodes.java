package com.sollevia.zmcaplayer.errors;

import android.text.TextUtils;

/**
 * A session's error text to a code: the leading integer of the text (e.g. "-4: logged in
 * elsewhere" is -4); 0 when the text has none.
 */
public class ErrorCodes {
    public static int toErrorCode(String message) {
        if (TextUtils.isEmpty(message)) {
            return 0;
        }
        String text = message.trim();
        int end = 0;
        if (end < text.length() && (text.charAt(end) == '-' || text.charAt(end) == '+')) {
            end++;
        }
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        try {
            return Integer.parseInt(text.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
