/*
 * Both checks return false for null and require the whole text to match.
 */
package com.galtenor.feedback.impl.util;

import java.util.regex.Pattern;

/**
 * Checks the contact field of the feedback form.
 */
public class InputValidator {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Eleven digits, the first being 1.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }
}
