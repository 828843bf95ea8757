/*
 * Abstract data binding for a selection screen that holds eight views: a top frame, back image,
 * cancel and tip texts, a RecyclerView and a bottom bar with start and cancel buttons. It declares
 * no bindable variable, so it only passes the binding component, root and field count to
 * ViewDataBinding and stores the view references.
 */
package com.sollevia.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityBaseBinding extends ViewDataBinding {
  public final LinearLayout bottomLl;

  public final TextView cancelBtn;

  public final TextView cancelTv;

  public final ImageView ivBack;

  public final RecyclerView selectItemRv;

  public final TextView startBtn;

  public final TextView startTipTv;

  public final FrameLayout topFl;

  /**
   * ActivitySelectItemBinding passes the views by position, so changing the order of these
   * parameters means changing that call too.
   */
  protected ActivityBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomLl, TextView cancelBtn, TextView cancelTv, ImageView ivBack,
      RecyclerView selectItemRv, TextView startBtn, TextView startTipTv, FrameLayout topFl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLl = bottomLl;
    this.cancelBtn = cancelBtn;
    this.cancelTv = cancelTv;
    this.ivBack = ivBack;
    this.selectItemRv = selectItemRv;
    this.startBtn = startBtn;
    this.startTipTv = startTipTv;
    this.topFl = topFl;
  }
}
