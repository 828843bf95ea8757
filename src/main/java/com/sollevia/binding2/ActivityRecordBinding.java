/*
 * Abstract data binding for a record list screen with an empty-state image, a back image, a
 * RecyclerView and a title frame. It has no bindable variables; the constructor forwards the
 * binding component, root and field count to ViewDataBinding and keeps the views.
 */
package com.sollevia.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityRecordBinding extends ViewDataBinding {
  public final ImageView emptyView;

  public final ImageView ivBack;

  public final RecyclerView recordRecycler;

  public final FrameLayout titleFl;

  /**
   * The parameter names differ from the fields: emptyIv goes to emptyView, backIv to ivBack and
   * recordRv to recordRecycler.
   */
  protected ActivityRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView emptyIv, ImageView backIv, RecyclerView recordRv, FrameLayout titleFl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyIv;
    this.ivBack = backIv;
    this.recordRecycler = recordRv;
    this.titleFl = titleFl;
  }
}
