/*
 * Concrete binding for the portrait editing layout. It builds two PositionClickListener instances
 * with ids 1 and 2, each of which calls back into onItemClick with its id. The first
 * executeBindings after invalidateAll attaches them to the back and album images. On a click,
 * onItemClick reads the current handler field, so swapping the handler through setHandler or
 * setVariable takes effect without reattaching listeners. Dirty bit 0x1 records a handler change
 * and 0x2 a full rebind.
 */
package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.sollevia.binding.R;
import com.sollevia.binding.Constants;
import com.sollevia.jikelive.main.userinfo.ActivityPortraitEdit;

public class ActivityPortraitEditBindingImpl extends ActivityPortraitEditBinding implements com.sollevia.ui.click.PositionClickListener.OnItemClickCallback {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Only the portrait image is located by id, in slot 3. The album and back images fill slots 1
    // and 2 through the layout's binding tags, which is why their tags are cleared below.
    sViewsWithIds.put(R.id.iv_portrait, 3);
  }

  // views
  private final LinearLayout rootLayout;

  // Dirty flags
  private  long mDirtyFlags = -1L;

  public ActivityPortraitEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    // Four slots: the root in 0, album in 1, back in 2 and the iv_portrait view in 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityPortraitEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The cameraIv field is filled from slot 3, which sViewsWithIds assigns to the iv_portrait
    // view.
    super(bindingComponent, root,
        0
        , (ImageView) bindings[1]
        , (ImageView) bindings[2]
        , (ImageView) bindings[3]
        );

    // Clears the binding tags that let mapBindings place these views, so the tags are not left on
    // the views.
    this.albumIv.setTag(null);
    this.backIv.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    
    setRootTag(root);
    // listeners, identified by id in onItemClick
    mCallback1 = new com.sollevia.ui.click.PositionClickListener(this, 1);
    mCallback2 = new com.sollevia.ui.click.PositionClickListener(this, 2);
    // The callbacks must exist before this call because the rebind it schedules attaches them.
    invalidateAll();
  }

  private final View.OnClickListener mCallback1;
  private final View.OnClickListener mCallback2;

  /**
   * Dispatches on the listener id. For example, a tap on the album image comes in as id 2 and
   * calls handler.onChangeClick(). Any other id falls through and does nothing.
   */
  @Override
  public final void onItemClick(int sourceViewId, View view) {
    // localize variables for thread safety
    switch(sourceViewId) {
      case 1: {
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler
        com.sollevia.jikelive.main.userinfo.ActivityPortraitEdit.PortraitEditHandler handler = this.handler;



        // The handler is copied to a local first, so the null check and the call use the same
        // reference even if setHandler runs meanwhile. A null handler simply drops the click.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {




          handler.onBackClick();
        }
        break;
      }
      case 2: {
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler
        com.sollevia.jikelive.main.userinfo.ActivityPortraitEdit.PortraitEditHandler handler = this.handler;



        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {




          handler.onChangeClick();
        }
        break;
      }
    }
  }

  @Override
  public void setHandler(com.sollevia.jikelive.main.userinfo.ActivityPortraitEdit.PortraitEditHandler Handler) {
    this.handler = Handler;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(Constants.HANDLER_ID);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Only HANDLER_ID is accepted; a value of any other type for that id fails the cast with
    // ClassCastException. Other ids return false.
    if (Constants.HANDLER_ID == variableId) {
      setHandler((com.sollevia.jikelive.main.userinfo.ActivityPortraitEdit.PortraitEditHandler) variable);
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
    // Takes a copy of the flags and clears them under the lock, so a change arriving during
    // binding sets fresh bits for the next pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // localize variables for thread safety
    // handler
    ActivityPortraitEdit.PortraitEditHandler handler = this.handler;







    // Listeners are attached only on a full rebind (bit 0x2), which only invalidateAll sets.
    if ((dirtyFlags & 0x2L) != 0) {
      this.albumIv.setOnClickListener(mCallback2);
      this.backIv.setOnClickListener(mCallback1);
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This assignment replaces rather than ORs, so a pending 0x1 is dropped; that is harmless
      // since 0x2 covers everything executeBindings does.
      mDirtyFlags = 0x2L;
    }

    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True from construction until the first executeBindings, and again after any setHandler or
      // invalidateAll.
      return mDirtyFlags != 0;
    }
  }
}
