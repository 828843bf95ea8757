/*
 * Declares the account-entry form binding: six view references fixed at construction, plus an
 * account model and an input handler that subclasses store through setAccount and setHandler. The
 * subclass reads both when binding views and when dispatching events. Only the account has a
 * getter; the handler is reachable only within the class hierarchy.
 */
package com.galtenor.account.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.sollevia.user.account.data.BindingAccount;
import com.sollevia.user.account.ui.account.AccountInputFragment;

public abstract class AccountFormBinding extends ViewDataBinding {
  public final CheckBox checkBox;

  public final Button submitButton;

  public final EditText accountInput;

  public final ImageView backImage;

  public final FrameLayout topFrame;

  public final TextView protocolText;

  /**
   * Assigned only by a subclass's setAccount, so getAccount returns null until an account has been
   * set.
   */
  protected BindingAccount mAccount;

  protected AccountInputFragment.AccountInputHandler mHandler;

  protected AccountFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, Button submitButton, EditText accountInput, ImageView backImage,
      FrameLayout topFrame, TextView protocolText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.submitButton = submitButton;
    this.accountInput = accountInput;
    this.backImage = backImage;
    this.topFrame = topFrame;
    this.protocolText = protocolText;
  }

  public abstract void setAccount(BindingAccount account);

  public BindingAccount getAccount() {
    return mAccount;
  }

  public abstract void setHandler(AccountInputFragment.AccountInputHandler handler);
}
