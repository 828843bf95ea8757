/*
 * Static regex checks for phone numbers, verification codes and passwords; each call compiles its
 * pattern anew.
 */
package com.sollevia.user.account.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {

    public static boolean isValidPhone(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        // Eleven digits, with 1 first and 3–9 second: 13812345678 passes, 12812345678 fails.
        String regex = "^1[3-9]\\d{9}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    public static boolean isValidVerifyCode(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        // matches() must cover the whole input, so only exactly six digits pass.
        String regex = "\\d{6}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    public static boolean isValidPassword(String password) {
        // Allows 6 to 20 ASCII letters or digits. There is no empty check here, and a null
        // password throws in matcher.
        String regex = "^[0-9A-Za-z]{6,20}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }
}
