package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.sollevia.binding.BR;
import com.sollevia.binding.R;
import com.sollevia.jikelive.main.userinfo.ActivityNicknameEdit;

/**
 * Sends clicks on the back arrow, the save text and the clear icon to the controller.
 */
public class ActivityEditNicknameBinding extends ViewDataBinding implements com.sollevia.ui.click.PositionClickListener.OnItemClickCallback {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots 1 to 3 are found by binding tag; slot 0 is the root, so the array size is 5.
    sViewsWithIds.put(R.id.et_nickname, 4);
  }

  public final EditText etNickname;

  // views
  private final LinearLayout rootLayout;
  private final ImageView backIv;
  private final TextView saveTv;
  private final ImageView clearIv;

  private ActivityNicknameEdit.UIController controller;

  // Dirty flags
  private  long mDirtyFlags = -1L;

  public ActivityEditNicknameBinding(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ActivityEditNicknameBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0);
    this.etNickname = (EditText) bindings[4];

    // Clears the tags that mapBindings used to find these views.
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.backIv = (ImageView) bindings[1];
    this.backIv.setTag(null);
    this.saveTv = (TextView) bindings[2];
    this.saveTv.setTag(null);
    this.clearIv = (ImageView) bindings[3];
    this.clearIv.setTag(null);

    setRootTag(root);
    // listeners, identified by id in onItemClick
    mCallback1 = new com.sollevia.ui.click.PositionClickListener(this, 1);
    mCallback2 = new com.sollevia.ui.click.PositionClickListener(this, 2);
    mCallback3 = new com.sollevia.ui.click.PositionClickListener(this, 3);
    invalidateAll();
  }

  private final View.OnClickListener mCallback1;
  private final View.OnClickListener mCallback2;
  private final View.OnClickListener mCallback3;

  @Override
  public final void onItemClick(int sourceViewId, View view) {
    // localize variables for thread safety; a click before any controller is set is ignored.
    ActivityNicknameEdit.UIController controller = this.controller;
    if (controller == null) {
      return;
    }
    switch(sourceViewId) {
      case 1:
        controller.back();
        break;
      case 2:
        controller.save();
        break;
      case 3:
        controller.clear();
        break;
    }
  }

  public void setController(ActivityNicknameEdit.UIController Controller) {
    this.controller = Controller;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.controller);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Any other id returns false. A value of the wrong type throws ClassCastException.
    if (BR.controller == variableId) {
      setController((ActivityNicknameEdit.UIController) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The listeners read the controller at click time, so they attach once, on the first bind
    // and after each full invalidation.
    if ((dirtyFlags & 0x2L) != 0) {
      this.backIv.setOnClickListener(mCallback1);
      this.saveTv.setOnClickListener(mCallback2);
      this.clearIv.setOnClickListener(mCallback3);
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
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
