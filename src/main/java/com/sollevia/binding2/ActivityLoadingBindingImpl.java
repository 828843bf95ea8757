/*
 * Concrete binding for the loading layout. It resolves the views into an array, hands them to
 * ActivityLoadingBinding and tracks one dirty bit. There are no variables or observed fields, so
 * executeBindings only clears the flag. The bit still drives hasPendingBindings until the first
 * rebind runs.
 */
package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.sollevia.binding.R;
import com.sollevia.jikelive.main.view.WaveView;

public class ActivityLoadingBindingImpl extends ActivityLoadingBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the bindings array. Slot 0 is left for the root layout, so
   * the five named views take slots 1 to 5.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.iv_back, 1);
    sViewsWithIds.put(R.id.wave_view, 2);
    sViewsWithIds.put(R.id.app_icon_iv, 3);
    sViewsWithIds.put(R.id.bottom_tip_tv, 4);
    sViewsWithIds.put(R.id.progress_bar, 5);
  }

  // views
  private final RelativeLayout rootLayout;

  // Dirty flags
  private  long mDirtyFlags = -1L;

  public ActivityLoadingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    // Six slots means the root plus the five views listed in sViewsWithIds; a wrong count would
    // leave the array too short for the casts below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ActivityLoadingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero local fields means no observable is watched, so onFieldChange is never given a field to
    // handle.
    super(bindingComponent, root,
        0
        , (ImageView) bindings[3]
        , (TextView) bindings[4]
        , (ImageView) bindings[1]
        , (ProgressBar) bindings[5]
        , (WaveView) bindings[2]
        );

    this.rootLayout = (RelativeLayout) bindings[0];
    // Clearing the root's tag removes the layout marker that mapBindings used to find it, and
    // setRootTag then tags the root with this binding.
    this.rootLayout.setTag(null);
    
    setRootTag(root);
    // Marks everything dirty and schedules the first executeBindings.
    invalidateAll();
  }


  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Returns true for any id even though nothing is stored, since this layout has no variable to
    // set.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  
  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There is nothing to bind, so a rebind just clears the pending state.
      mDirtyFlags = 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // A single bit is enough to make hasPendingBindings report true until the scheduled
      // executeBindings clears it.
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
