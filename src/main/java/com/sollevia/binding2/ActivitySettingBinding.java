/*
 * Abstract data binding for a settings screen holding a back image, a title and four text rows. It
 * has no bindable variables; the constructor forwards the binding component, root and field count
 * to ViewDataBinding and stores the views.
 */
package com.sollevia.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ActivitySettingBinding extends ViewDataBinding {
  public final TextView flowViewStatusTv;

  public final ImageView ivBack;

  public final TextView titleTv;

  public final TextView flowViewSettingTv;

  public final TextView imagePwdTv;

  public final TextView msgSettingTv;

  /**
   * ActivitySettingBindingImpl passes the six views by position from its bindings array, so the
   * parameter order has to match that call.
   */
  protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView flowViewStatusTv, ImageView ivBack, TextView titleTv, TextView flowViewSettingTv,
      TextView imagePwdTv, TextView msgSettingTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flowViewStatusTv = flowViewStatusTv;
    this.ivBack = ivBack;
    this.titleTv = titleTv;
    this.flowViewSettingTv = flowViewSettingTv;
    this.imagePwdTv = imagePwdTv;
    this.msgSettingTv = msgSettingTv;
  }
}
