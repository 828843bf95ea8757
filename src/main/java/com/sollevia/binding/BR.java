package com.sollevia.binding;

/** Variable ids of the app's layouts, in the shape the data binding compiler generates. */
public class BR {
    public static final int _all = 0;
    public static final int mode_password = 1;
    public static final int ui = 2;
    public static final int viewModel = 3;
    public static final int vm = 4;
    public static final int vm_home_start = 5;
    public static final int controller = 6;
}
