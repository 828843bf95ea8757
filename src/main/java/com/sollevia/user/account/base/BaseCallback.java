/*
 * One-method callback with a no-argument init hook for implementers to fill in.
 */
package com.sollevia.user.account.base;

public interface BaseCallback {
    void init();
}
