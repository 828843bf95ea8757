package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.sollevia.binding.R;
import com.sollevia.binding.Constants;
import com.sollevia.jikelive.main.about.ActivityAbout;

/**
 * Sends clicks on the back arrow and the two agreement links to the handler.
 */
public class ActivityAboutBinding2 extends ActivityAboutBinding implements com.sollevia.ui.click.PositionClickListener.OnItemClickCallback {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots 1 to 3 (back arrow and both links) are found by binding tag; slot 0 is the root, so
    // slots 4 to 8 need an array size of 9.
    sViewsWithIds.put(R.id.title_tv, 4);
    sViewsWithIds.put(R.id.share_iv, 5);
    sViewsWithIds.put(R.id.icon_iv, 6);
    sViewsWithIds.put(R.id.version_tv, 7);
    sViewsWithIds.put(R.id.copyright_tv, 8);
  }

  // views
  private final LinearLayout rootLayout;
  private final TextView privacyPolicyTv;
  private final TextView userAgreementTv;

  // Dirty flags
  private  long mDirtyFlags = -1L;

  public ActivityAboutBinding2(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private ActivityAboutBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root,
        0
        , (ImageView) bindings[1]
        , (ImageView) bindings[6]
        , (ImageView) bindings[5]
        , (TextView) bindings[4]
        , (TextView) bindings[7]
        , (TextView) bindings[8]
        );

    // Clears the tags that mapBindings used to find these views.
    this.backIv.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.privacyPolicyTv = (TextView) bindings[2];
    this.privacyPolicyTv.setTag(null);
    this.userAgreementTv = (TextView) bindings[3];
    this.userAgreementTv.setTag(null);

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
    // localize variables for thread safety; a click before any handler is set is ignored.
    ActivityAbout.AboutActions handler = this.handler;
    if (handler == null) {
      return;
    }
    switch(sourceViewId) {
      case 1:
        handler.finishActivity();
        break;
      case 2:
        handler.openPrivacyPolicy();
        break;
      case 3:
        handler.openUserAgreement();
        break;
    }
  }

  @Override
  public void setHandler(ActivityAbout.AboutActions Handler) {
    this.handler = Handler;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // The same id that setVariable matches for the handler.
    notifyPropertyChanged(Constants.HANDLER_ID);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Any other id returns false. A value of the wrong type throws ClassCastException.
    if (Constants.HANDLER_ID == variableId) {
      setHandler((ActivityAbout.AboutActions) variable);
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
    // The listeners read the handler at click time, so they attach once, on the first bind and
    // after each full invalidation.
    if ((dirtyFlags & 0x2L) != 0) {
      this.backIv.setOnClickListener(mCallback1);
      this.privacyPolicyTv.setOnClickListener(mCallback2);
      this.userAgreementTv.setOnClickListener(mCallback3);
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
