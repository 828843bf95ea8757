/*
 * Single-method callback that hands one result of type T back to the caller.
 */
package com.sollevia.cloudg.a;

public interface Callback<T> {
    void onResult(T result);
}
