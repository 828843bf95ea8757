/*
 * Concrete binding for the item selection layout, extending ActivityBaseBinding directly rather
 * than through a separate Impl class. It maps eight views by id into a nine-slot array, passes
 * them to the base constructor in its parameter order and tags the root with this binding. There
 * are no variables or observed fields. A single dirty bit only tracks whether the first rebind has
 * run, and executeBindings clears it without touching any view.
 */
package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.R;

public class ActivitySelectItemBinding extends ActivityBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * The root layout keeps slot 0, so the views mapped here take slots 1 to 8.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.top_fl, 1);
    sViewsWithIds.put(R.id.iv_back, 2);
    sViewsWithIds.put(R.id.cancel_tv, 3);
    sViewsWithIds.put(R.id.start_tip_tv, 4);
    sViewsWithIds.put(R.id.select_item_rv, 5);
    sViewsWithIds.put(R.id.bottom_ll, 6);
    sViewsWithIds.put(R.id.start_btn, 7);
    sViewsWithIds.put(R.id.cancel_btn, 8);
  }

  // views
  private final ConstraintLayout rootLayout;

  // Dirty flags
  private  long mDirtyFlags = -1L;

  public ActivitySelectItemBinding(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    // Nine slots match the root plus the eight ids in sViewsWithIds; a smaller count would fail
    // when the higher slots are cast.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private ActivitySelectItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The order follows ActivityBaseBinding's parameters rather than the slot numbers: slot 6
    // (bottom_ll) comes first and slot 8 (cancel_btn) is the cancel button.
    super(bindingComponent, root,
        0
        , (LinearLayout) bindings[6]
        , (TextView) bindings[8]
        , (TextView) bindings[3]
        , (ImageView) bindings[2]
        , (RecyclerView) bindings[5]
        , (TextView) bindings[7]
        , (TextView) bindings[4]
        , (FrameLayout) bindings[1]
        );

    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clears the layout's tag on the root so that setRootTag can attach this binding to it.
    this.rootLayout.setTag(null);
    
    setRootTag(root);
    invalidateAll();
  }


  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Returns true for any id although nothing is stored, because the layout defines no variable.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No local fields were registered, so no field change can require a rebind.
    return false;
  }
  
  @Override
  protected void executeBindings() {
    // There are no expressions to evaluate, so binding only clears the pending flag.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Replaces the initial -1 with one bit and schedules executeBindings to clear it.
      mDirtyFlags = 1L;
    }

    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Reports true between construction or invalidateAll and the next executeBindings.
      return mDirtyFlags != 0;
    }
  }
}
