/*
 * Single-method interface taking a phone number and a VerifyCodeChecker.
 */
package com.sollevia.user.account.controls.verify;

import com.sollevia.user.account.controls.VerifyCodeChecker;

public interface CodeSender {
    void sendCode(String phoneNum, VerifyCodeChecker checker);
}
