package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.R;

/**
 * Binding with no variables and no observed fields; it only exposes views found by id.
 */
public class ActivityCloseLiveInListBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot 0 is the root, so slots 1 to 4 need an array size of 5.
    sViewsWithIds.put(R.id.close_button, 1);
    sViewsWithIds.put(R.id.select_all_text, 2);
    sViewsWithIds.put(R.id.live_list, 3);
    sViewsWithIds.put(R.id.confirm_button, 4);
  }

  public final ImageView closeButton;

  public final TextView confirmButton;

  public final RecyclerView liveList;

  public final TextView selectAllText;

  // views
  private final LinearLayout rootLayout;

  // Dirty flags
  private  long mDirtyFlags = -1L;

  public ActivityCloseLiveInListBinding(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ActivityCloseLiveInListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Field count 0; each cast reads the slot given to that view in sViewsWithIds.
    super(bindingComponent, root, 0);
    this.closeButton = (ImageView) bindings[1];
    this.selectAllText = (TextView) bindings[2];
    this.liveList = (RecyclerView) bindings[3];
    this.confirmButton = (TextView) bindings[4];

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
