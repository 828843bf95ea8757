/*
 * Abstract data binding for a purchase screen. It holds two tab texts, alipay and payment images,
 * price texts, a payment button, a title frame, two RecyclerViews and five ConstraintLayout
 * Guidelines used for positioning. It also keeps a VipPurchaseViewModel field that the subclass
 * fills in through setViewModel and reads in executeBindings to choose tab backgrounds, icons and
 * click commands. The constructor forwards the binding component, root and local field count to
 * ViewDataBinding and stores every view.
 */
package com.sollevia.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.jikelive.main.purchase.VipPurchaseViewModel;

public abstract class ActivityPurchaseBinding extends ViewDataBinding {
  public final ImageView alipayIv;

  public final TextView firstTabTv;

  public final RelativeLayout bottomRl;

  public final TextView doPaymentTv;

  public final Guideline halfParentWidth;

  public final Guideline halfParentWidthPayment;

  public final ImageView ivBack;

  public final Guideline oneForthWidth;

  public final Guideline oneForthWidthPayment;

  public final TextView priceTitleTv;

  public final TextView priceTv;

  public final Guideline threeForthWidth;

  public final FrameLayout titleFl;

  public final RecyclerView vipPositionItemRv;

  public final RecyclerView vipProductItemRv;

  public final TextView secondTabTv;

  /**
   * Set by the subclass's setViewModel and read during executeBindings. While it is null, the tab
   * state reads as 0, so neither tab shows as selected.
   */
  protected VipPurchaseViewModel viewModel;

  /**
   * ActivityPurchaseBindingImpl passes sixteen views by position, so the parameter order must
   * match its cast list exactly. The weixin image is not part of this list and is kept only by the
   * subclass.
   */
  protected ActivityPurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView alipayIv, TextView firstTabTv, RelativeLayout bottomRl, TextView doPaymentTv,
      Guideline halfParentWidth, Guideline halfParentWidthPayment, ImageView ivBack,
      Guideline oneForthWidth, Guideline oneForthWidthPayment, TextView priceTitleTv,
      TextView priceTv, Guideline threeForthWidth, FrameLayout titleFl,
      RecyclerView vipPositionItemRv, RecyclerView vipProductItemRv, TextView secondTabTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alipayIv = alipayIv;
    this.firstTabTv = firstTabTv;
    this.bottomRl = bottomRl;
    this.doPaymentTv = doPaymentTv;
    this.halfParentWidth = halfParentWidth;
    this.halfParentWidthPayment = halfParentWidthPayment;
    this.ivBack = ivBack;
    this.oneForthWidth = oneForthWidth;
    this.oneForthWidthPayment = oneForthWidthPayment;
    this.priceTitleTv = priceTitleTv;
    this.priceTv = priceTv;
    this.threeForthWidth = threeForthWidth;
    this.titleFl = titleFl;
    this.vipPositionItemRv = vipPositionItemRv;
    this.vipProductItemRv = vipProductItemRv;
    this.secondTabTv = secondTabTv;
  }
}
