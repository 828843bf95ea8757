/*
 * Declares the password-input binding: a submit button, a PasswordInput, title and hint text
 * views, and a PwdListener handler and BindingAccount variable that subclasses store through
 * setHandler and setAccount. getAccount returns the stored account, which is null until one is
 * set; the handler has no getter.
 */
package com.galtenor.account.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.sollevia.user.account.controls.PasswordInput;
import com.sollevia.user.account.data.BindingAccount;
import com.sollevia.user.account.ui.login.LoginWithPwdFragment;

public abstract class PasswordInputBinding extends ViewDataBinding {
  public final Button submitButton;

  public final PasswordInput passwordInput;

  public final TextView titleText;

  public final TextView hintText;

  protected LoginWithPwdFragment.PwdListener handler;

  /**
   * getAccount reads this field directly, so a subclass's setAccount has to assign it for the
   * getter to see the value.
   */
  protected BindingAccount account;

  protected PasswordInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button submitButton, PasswordInput passwordInput, TextView titleText, TextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.passwordInput = passwordInput;
    this.titleText = titleText;
    this.hintText = hintText;
  }

  public abstract void setHandler(LoginWithPwdFragment.PwdListener handler);

  public abstract void setAccount(BindingAccount account);

  public BindingAccount getAccount() {
    return account;
  }
}
