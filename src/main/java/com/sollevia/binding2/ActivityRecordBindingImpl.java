/*
 * Concrete binding for the record layout. It fills the four views from an id-mapped array into
 * ActivityRecordBinding and keeps a single dirty bit, because there is no variable or observable
 * to bind. executeBindings only clears that bit.
 */
package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.R;

public class ActivityRecordBindingImpl extends ActivityRecordBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * The root takes slot 0; the title frame, back image, record list and empty image take slots 1
   * to 4.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.title_fl, 1);
    sViewsWithIds.put(R.id.iv_back, 2);
    sViewsWithIds.put(R.id.record_rv, 3);
    sViewsWithIds.put(R.id.empty_iv, 4);
  }

  // views
  private final RelativeLayout rootLayout;

  // Dirty flags
  private  long mDirtyFlags = -1L;

  public ActivityRecordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    // Five slots: the root plus the four views mapped by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ActivityRecordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the base constructor's order, so slot 4 (empty_iv) becomes emptyView and
    // slot 3 (record_rv) becomes recordRecycler.
    super(bindingComponent, root,
        0
        , (ImageView) bindings[4]
        , (ImageView) bindings[2]
        , (RecyclerView) bindings[3]
        , (FrameLayout) bindings[1]
        );

    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    
    setRootTag(root);
    // Sets the dirty bit and schedules the first rebind, which simply clears it.
    invalidateAll();
  }


  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Reports success for every id although nothing is stored, because there are no variables.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  
  @Override
  protected void executeBindings() {
    synchronized(this) {
      // With nothing to bind, a rebind only ends the pending state.
      mDirtyFlags = 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // One bit is enough to make hasPendingBindings true until executeBindings runs.
      mDirtyFlags = 1L;
    }

    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // False once a rebind has run and until invalidateAll is called again.
      return mDirtyFlags != 0;
    }
  }
}
