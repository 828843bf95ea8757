/*
 * Variable ids of the core module's layouts, matched in setVariable and sent with
 * notifyPropertyChanged; _all is 0.
 */
package com.galtenor.account.core;

public class BR {
    public static final int _all = 0;
    public static final int account = 1;
    public static final int bindingAccount = 2;
    public static final int empty = 3;
    public static final int inputHandler = 4;
    public static final int submitHandler = 5;
    public static final int writeOffHandler = 6;
}
