/*
 * Abstract data binding for a loading screen that holds an app icon, a bottom tip text, a back
 * image, a ProgressBar and a WaveView. The constructor forwards the binding component, root and
 * field count to ViewDataBinding and stores each view. It has no bindable variables.
 */
package com.sollevia.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.sollevia.jikelive.main.view.WaveView;

public abstract class ActivityLoadingBinding extends ViewDataBinding {
  public final ImageView appIconIv;

  public final TextView bottomTipTv;

  public final ImageView ivBack;

  public final ProgressBar progressBar;

  public final WaveView waveView;

  /**
   * ActivityLoadingBindingImpl supplies these views by position from its bindings array, so the
   * parameter order is part of that contract.
   */
  protected ActivityLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView appIconIv, TextView bottomTipTv, ImageView ivBack, ProgressBar progressBar,
      WaveView waveView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appIconIv = appIconIv;
    this.bottomTipTv = bottomTipTv;
    this.ivBack = ivBack;
    this.progressBar = progressBar;
    this.waveView = waveView;
  }
}
