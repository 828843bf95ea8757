/*
 * Concrete binding for the purchase layout. It reflects the view model's tabState in two tab texts
 * and two payment icons, and wires each tab to a DelayedCommand from the view model. Three dirty
 * bits drive the work: 0x1 when the observed tabState field changes, 0x2 when setViewModel is
 * called and 0x4 on invalidateAll. Any of them recomputes the drawables. Only 0x2 or 0x4 also
 * rebinds the commands, since a tab change alone does not replace them. The tabState field is
 * re-registered on each drawable pass in local field slot 0, so onFieldChange and onPayTypeChanged
 * see changes to whichever field the current view model holds.
 */
package com.sollevia.binding2;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.BR;
import com.sollevia.binding.R;
import com.sollevia.binding.Constants;
import com.sollevia.jikelive.main.purchase.VipPurchaseViewModel;

public class ActivityPurchaseBindingImpl extends ActivityPurchaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Views found by id take slots 5 to 17. Slots 1 to 4 (first tab, alipay icon, second tab, weixin
   * icon) come from binding tags and have those tags cleared in the constructor.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.title_fl, 5);
    sViewsWithIds.put(R.id.iv_back, 6);
    sViewsWithIds.put(R.id.half_parent_width, 7);
    sViewsWithIds.put(R.id.one_forth_width, 8);
    sViewsWithIds.put(R.id.three_forth_width, 9);
    sViewsWithIds.put(R.id.vip_position_item_rv, 10);
    sViewsWithIds.put(R.id.vip_product_item_rv, 11);
    sViewsWithIds.put(R.id.half_parent_width_payment, 12);
    sViewsWithIds.put(R.id.one_forth_width_payment, 13);
    sViewsWithIds.put(R.id.bottom_rl, 14);
    sViewsWithIds.put(R.id.price_title_tv, 15);
    sViewsWithIds.put(R.id.price_tv, 16);
    sViewsWithIds.put(R.id.do_payment_tv, 17);
  }

  // views
  private final ConstraintLayout rootLayout;
  /**
   * Not exposed by the base class; only this subclass holds and updates it.
   */
  private final ImageView weixinIv;

  // Dirty flags
  private  long mDirtyFlags = -1L;

  public ActivityPurchaseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    // 18 slots cover the root in 0 and the highest mapped index, 17.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }

  private ActivityPurchaseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One local field slot, used for the tabState ObservableField registered in executeBindings.
    super(bindingComponent, root,
        1
        , (ImageView) bindings[2]
        , (TextView) bindings[1]
        , (RelativeLayout) bindings[14]
        , (TextView) bindings[17]
        , (Guideline) bindings[7]
        , (Guideline) bindings[12]
        , (ImageView) bindings[6]
        , (Guideline) bindings[8]
        , (Guideline) bindings[13]
        , (TextView) bindings[15]
        , (TextView) bindings[16]
        , (Guideline) bindings[9]
        , (FrameLayout) bindings[5]
        , (RecyclerView) bindings[10]
        , (RecyclerView) bindings[11]
        , (TextView) bindings[3]
        );

    this.alipayIv.setTag(null);
    this.firstTabTv.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.weixinIv = (ImageView) bindings[4];
    this.weixinIv.setTag(null);
    this.secondTabTv.setTag(null);
    
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Only a change with field id BR._all marks bit 0x1 and returns true to request a rebind;
   * other ids are ignored.
   */
  private boolean onPayTypeChanged(androidx.databinding.ObservableField<Integer> payType, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  /**
   * Bit 0x2 makes the next executeBindings read the new model's commands and tabState. Passing
   * null clears both tabs to the unselected look.
   */
  public void setViewModel(VipPurchaseViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(Constants.VIEW_MODEL_ID);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Only VIEW_MODEL_ID is handled; a value that is not a VipPurchaseViewModel fails the cast.
    if (Constants.VIEW_MODEL_ID == variableId) {
      setViewModel((VipPurchaseViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the only registered observable, so any other slot is ignored.
    switch (localFieldId) {
      case 0 :
        return onPayTypeChanged((androidx.databinding.ObservableField<Integer>) object, fieldId);
    }
    return false;
  }
  
  @Override
  protected void executeBindings() {
    // Copies and clears the flags under the lock, so updates made during binding wait for the next
    // pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // localize variables for thread safety
    // viewModel
    VipPurchaseViewModel viewModel = this.viewModel;
    // viewModel.firstTabCommand
    com.sollevia.base.binding.command.DelayedCommand viewModelFirstTabCommand = null;
    // viewModel.secondTabCommand
    com.sollevia.base.binding.command.DelayedCommand viewModelSecondTabCommand = null;
    // viewModel.tabState
    androidx.databinding.ObservableField<Integer> viewModelPayType = null;
    // viewModelTabStateInt
    int viewModelTabStateInt = 0;
    // viewModelPayTypeEqualsTwo
    boolean viewModelPayTypeEqualsTwo = false;
    // viewModelPayTypeEqualsOne
    boolean viewModelPayTypeEqualsOne = false;
    Drawable viewModelAlipayIcon = null;
    Drawable viewModelWeixinIcon = null;
    Drawable viewModelFirstTabBg = null;
    Drawable viewModelSecondTabBg = null;

    // 0x7 tests the three real bits: field change, new view model or full invalidate.
    if ((dirtyFlags & 0x7L) != 0) {

      // The commands are read only when the model was set or everything is invalidated (0x6). A
      // bare tabState change leaves them null here, and the later 0x6 guard keeps them from being
      // bound.
      if (((dirtyFlags & 0x6L) != 0) && (viewModel != null)) {
        viewModelSecondTabCommand = viewModel.secondTabCommand;
        viewModelFirstTabCommand = viewModel.firstTabCommand;
      }

        if (viewModel != null) {
          // read viewModel.tabState
          viewModelPayType = viewModel.tabState;
        }
        // Registers the current tabState in slot 0, replacing any earlier field, so changes to it
        // call onFieldChange; passing null unregisters.
        updateRegistration(0, viewModelPayType);


        // read ViewDataBinding.safeUnbox(viewModel.tabState.get())
        viewModelTabStateInt = ViewDataBinding.safeUnbox(viewModelPayType != null ? viewModelPayType.get() : null);


        // read (ViewDataBinding.safeUnbox(viewModel.tabState.get())) == (2)
        viewModelPayTypeEqualsTwo = (viewModelTabStateInt) == (2);
        // read (ViewDataBinding.safeUnbox(viewModel.tabState.get())) == (1)
        viewModelPayTypeEqualsOne = (viewModelTabStateInt) == (1);
      if((dirtyFlags & 0x7L) != 0) {
        if(viewModelPayTypeEqualsTwo) {
                dirtyFlags |= 0x40L;
                dirtyFlags |= 0x100L;
        }
        else {
                dirtyFlags |= 0x20L;
                dirtyFlags |= 0x80L;
        }
      }
      if((dirtyFlags & 0x7L) != 0) {
        if(viewModelPayTypeEqualsOne) {
                dirtyFlags |= 0x10L;
                dirtyFlags |= 0x400L;
        }
        else {
                dirtyFlags |= 0x8L;
                dirtyFlags |= 0x200L;
        }
      }

      // pay type 2 selects the weixin side, pay type 1 the alipay side
      viewModelSecondTabBg = getDrawableFromResource(this.secondTabTv,
          viewModelPayTypeEqualsTwo ? R.drawable.purchase_item_select_bg : R.drawable.purchase_item_unselect_bg);
      // With tabState 2, the weixin image gets the enabled icon and the second tab the selected
      // background; otherwise both get their disabled or unselected drawables.
      viewModelWeixinIcon = getDrawableFromResource(this.weixinIv,
          viewModelPayTypeEqualsTwo ? R.drawable.weixin_enable_icon : R.drawable.weixin_disable_icon);
      // The alipay side follows tabState 1 in the same way: 1 enables its icon and the first tab's
      // selected background, anything else shows both unselected.
      viewModelAlipayIcon = viewModelPayTypeEqualsOne ? getDrawableFromResource(this.alipayIv, R.drawable.alipay_enable_icon)
          : getDrawableFromResource(this.alipayIv, R.drawable.alipay_disable_icon);
      viewModelFirstTabBg = getDrawableFromResource(this.firstTabTv,
          viewModelPayTypeEqualsOne ? R.drawable.purchase_item_select_bg : R.drawable.purchase_item_unselect_bg);
    }
    // Applies the four drawables under the same condition used to compute them, so a null drawable
    // is only set when no view model is present.
    if ((dirtyFlags & 0x7L) != 0) {
      androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.alipayIv, viewModelAlipayIcon);
      androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.firstTabTv, viewModelFirstTabBg);
      androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.weixinIv, viewModelWeixinIcon);
      androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.secondTabTv, viewModelSecondTabBg);
    }
    // Binds the commands only on 0x2 or 0x4, so a tab change does not rebind click handling.
    if ((dirtyFlags & 0x6L) != 0) {
      com.sollevia.base.binding.adapter.text.TextStyleBinder.bindCommand(this.firstTabTv, viewModelFirstTabCommand, false);
      com.sollevia.base.binding.adapter.text.TextStyleBinder.bindCommand(this.secondTabTv, viewModelSecondTabCommand, false);
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x4 alone triggers both the drawable and the command passes, since it falls inside
      // both 0x7 and 0x6.
      mDirtyFlags = 0x4L;
    }

    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Stays true from construction until the first executeBindings clears the initial -1 flags.
      return mDirtyFlags != 0;
    }
  }
}
