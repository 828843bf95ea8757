/*
 * Contract to open or close a scanner, and to scan with the outcome delivered as an Integer
 * through Callback.
 */
package com.sollevia.cloudg.router;

import android.content.Context;

import com.sollevia.cloudg.a.Callback;

public interface ScanRouter {

    void scanForResult(Context context, Callback<Integer> callback);

    void closeScanner(Context context);

    void openScanner(Context context);
}
