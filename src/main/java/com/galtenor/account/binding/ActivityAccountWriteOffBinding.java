/*
 * Declares the account write-off screen binding: eight view references set once in the
 * constructor, and a PhoneDisplay handler that the subclass stores through setHandler. The
 * subclass reads the handler both to fill the hint text and to handle the submit click.
 */
package com.galtenor.account.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.sollevia.user.account.controls.VerifyCodeChecker;
import com.sollevia.user.account.ui.writeoff.ActivityAccountWriteOff;

public abstract class ActivityAccountWriteOffBinding extends ViewDataBinding {
  public final Button submitButton;

  public final CheckBox agreeCheckBox;

  public final VerifyCodeChecker codeChecker;

  public final ImageView backImage;

  public final FrameLayout topFrame;

  public final TextView noticeText;

  public final TextView hintText;

  public final TextView titleText;

  /**
   * Null until setHandler is called; there is no public getter.
   */
  protected ActivityAccountWriteOff.PhoneDisplay mHandler;

  protected ActivityAccountWriteOffBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button submitButton, CheckBox agreeCheckBox, VerifyCodeChecker codeChecker,
      ImageView backImage, FrameLayout topFrame, TextView noticeText, TextView hintText,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.agreeCheckBox = agreeCheckBox;
    this.codeChecker = codeChecker;
    this.backImage = backImage;
    this.topFrame = topFrame;
    this.noticeText = noticeText;
    this.hintText = hintText;
    this.titleText = titleText;
  }

  public abstract void setHandler(ActivityAccountWriteOff.PhoneDisplay handler);
}
