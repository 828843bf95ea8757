/*
 * Reports whether a string is made only of the digits 0-9; an empty string yields false.
 */
package com.sollevia.jikelive.main.net;

import java.util.regex.Pattern;

public class DigitsChecker {
    public static boolean isDigits(String text) {
        Pattern pattern = Pattern.compile("[0-9]+");
        if (!pattern.matcher(text).matches()) {
            return false;
        }
        return true;
    }
}
