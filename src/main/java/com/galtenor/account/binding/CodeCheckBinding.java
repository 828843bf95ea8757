/*
 * Declares the code-check binding: a submit button, a VerifyCodeChecker, and the account and
 * submit-listener variables that subclasses store through setAccount and setHandler. Only the
 * account has a getter, and it returns null until an account is set.
 */
package com.galtenor.account.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import com.sollevia.user.account.controls.VerifyCodeChecker;
import com.sollevia.user.account.data.BindingAccount;
import com.sollevia.user.account.ui.login.LoginVipFragment;

public abstract class CodeCheckBinding extends ViewDataBinding {
  public final Button submitButton;

  public final VerifyCodeChecker codeChecker;

  protected BindingAccount mAccount;

  protected LoginVipFragment.SubmitListener mHandler;

  protected CodeCheckBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button submitButton, VerifyCodeChecker codeChecker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.codeChecker = codeChecker;
  }

  public abstract void setAccount(BindingAccount account);

  public BindingAccount getAccount() {
    return mAccount;
  }

  public abstract void setHandler(LoginVipFragment.SubmitListener handler);
}
