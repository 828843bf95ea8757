/*
 * Holds plain integer constants: two mode values and two fixed ids.
 */
package com.sollevia.binding;

public class Constants {

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALT = 1;
    public static final int HANDLER_ID = 7;
    public static final int VIEW_MODEL_ID = 11;
}
