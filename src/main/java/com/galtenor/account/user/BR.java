/*
 * Variable ids of the user module's layouts; account is 1 here, as in the core module's ids.
 */
package com.galtenor.account.user;

public class BR {
    public static final int all = 0;
    public static final int account = 1;
    public static final int accountName = 7;
    public static final int callback = 8;
    public static final int handler = 9;
    public static final int verifyCallback = 10;
}
