package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.sollevia.binding.R;

/**
 * Binding with no variables and no observed fields; it only exposes views found by id.
 */
public class ActivityImageLockSettingBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot 0 is the root, so slots 1 to 3 need an array size of 4.
    sViewsWithIds.put(R.id.iv_back, 1);
    sViewsWithIds.put(R.id.switch_lock, 2);
    sViewsWithIds.put(R.id.tv_modify, 3);
  }

  public final ImageView ivBack;

  public final Switch switchLock;

  public final TextView tvModify;

  // views
  private final LinearLayout rootLayout;

  // Dirty flags
  private  long mDirtyFlags = -1L;

  public ActivityImageLockSettingBinding(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityImageLockSettingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Field count 0; each cast reads the slot given to that view in sViewsWithIds.
    super(bindingComponent, root, 0);
    this.ivBack = (ImageView) bindings[1];
    this.switchLock = (Switch) bindings[2];
    this.tvModify = (TextView) bindings[3];

    this.rootLayout = (LinearLayout) bindings[0];
    // Clears the tag that mapBindings used to find the root.
    this.rootLayout.setTag(null);

    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // There are no variables: nothing is stored, and any id is reported as set.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }

    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }
}
