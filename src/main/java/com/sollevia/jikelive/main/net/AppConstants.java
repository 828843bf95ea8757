/*
 * Holds two public, non-final static strings that any code can read or reassign.
 */
package com.sollevia.jikelive.main.net;

public class AppConstants {
    public static String userStatusKey = "USER_STATUS";
    public static String signKey = "SIGN_KEY_PLACEHOLDER";
}
