/*
 * Builds every account endpoint URL once, at class initialisation, by appending a fixed path to
 * the router's base URL. RouterHolder.router must therefore be set before any of these constants
 * is first used, and later base-URL changes are not seen.
 */
package com.sollevia.user.account.util;

import com.sollevia.user.account.legal.RouterHolder;

public class ApiUrls {
    private static final String BASE_URL = RouterHolder.router.getBaseUrl();

    public static final String LOGIN = BASE_URL + "/login";
    public static final String REGISTER = BASE_URL + "/login/reg";
    public static final String CHANGE_PASSWORD = BASE_URL + "/login/changepwd";
    public static final String GET_CODE = BASE_URL + "/login/getcode";

    public static final String CANCEL_ACCOUNT = BASE_URL + "/login/cancel-account";
}
