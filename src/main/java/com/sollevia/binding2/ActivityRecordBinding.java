package com.sollevia.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder for the record screen with no variables. Arguments come in field order, not slot
 * order.
 */
public abstract class ActivityRecordBinding extends ViewDataBinding {
  public final ImageView emptyIv;

  public final ImageView backIv;

  public final RecyclerView recordRv;

  public final FrameLayout titleFl;

  protected ActivityRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView emptyIv, ImageView backIv, RecyclerView recordRv, FrameLayout titleFl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyIv = emptyIv;
    this.backIv = backIv;
    this.recordRv = recordRv;
    this.titleFl = titleFl;
  }
}
