/*
 * Concrete binding for the settings layout. It fills the six views from an id-mapped array into
 * ActivitySettingBinding. There is nothing to bind, so a single dirty bit only tracks whether the
 * first rebind has run.
 */
package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.sollevia.binding.R;

public class ActivitySettingBindingImpl extends ActivitySettingBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Several ids are spelled differently from their fields. For example, tv_image_pwd (slot 3)
   * becomes imagePwdTv and tv_flow_view_setting (slot 5) becomes flowViewSettingTv.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.title_tv, 1);
    sViewsWithIds.put(R.id.iv_back, 2);
    sViewsWithIds.put(R.id.tv_image_pwd, 3);
    sViewsWithIds.put(R.id.tv_msg_setting, 4);
    sViewsWithIds.put(R.id.tv_flow_view_setting, 5);
    sViewsWithIds.put(R.id.flow_view_status_tv, 6);
  }

  // views
  private final ConstraintLayout rootLayout;

  // Dirty flags
  private  long mDirtyFlags = -1L;

  public ActivitySettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    // Seven slots: the root in 0 plus the six ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ActivitySettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Follows the base constructor's order, so slot 6 (flow_view_status_tv) comes first and slot 4
    // (tv_msg_setting) comes last.
    super(bindingComponent, root,
        0
        , (TextView) bindings[6]
        , (ImageView) bindings[2]
        , (TextView) bindings[1]
        , (TextView) bindings[5]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        );

    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clears the layout's tag on the root so setRootTag can mark it with this binding.
    this.rootLayout.setTag(null);
    
    setRootTag(root);
    invalidateAll();
  }


  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Returns true for every id although nothing is stored, as the layout has no variable.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable was registered, so there is never a field change to act on.
    return false;
  }
  
  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Binding has nothing to evaluate; it just clears the pending flag.
      mDirtyFlags = 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets the only bit and schedules a rebind, which then clears it.
      mDirtyFlags = 1L;
    }

    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True only until the scheduled executeBindings has run.
      return mDirtyFlags != 0;
    }
  }
}
