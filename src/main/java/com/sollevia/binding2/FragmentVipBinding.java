/*
 * Binds VipViewModel to the VIP layout: eight observable fields drive the descriptions, tier texts
 * and backgrounds and the agree mark, and seven commands go to the click targets. setVm stores the
 * model and sets bit 0x100; onFieldChange sets bit 1 << localFieldId when an observed field
 * changes; invalidateAll sets 0x200. Each marks the binding dirty and leads to executeBindings,
 * which swaps the flags to 0, re-registers the eight fields, refreshes every view, and rebinds
 * commands only when 0x100 or 0x200 was set.
 */
package com.sollevia.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.sollevia.base.binding.adapter.text.TextStyleBinder;
import com.sollevia.binding.BR;
import com.sollevia.binding.R;
import com.sollevia.jikelive.main.data.VipProduct;
import com.sollevia.jikelive.main.vip.VipViewModel;

/**
 * VIP tab. Slots 1 to 9 are found by binding tag: 1 and 4 the product descriptions, 2, 3, 5, 6 the
 * four tiers, 7 the agree mark, 8 the service terms, 9 buy. Local fields 0 to 7 watch tabIndex,
 * isAgreed, both descriptions and the four tiers; bit 0x100 means the view model was replaced.
 * The mapper and the fragment both use this class.
 */
public class FragmentVipBinding extends ViewDataBinding {

    @NonNull
    private final FrameLayout frameRoot;
    private final TextView firstDesTv;
    private final TextView secondDesTv;
    /**
     * Tier views in tab order: index i shows tier i + 1 and is highlighted when tabIndex equals i.
     */
    private final TextView[] tierTvs;
    private final ImageView agreeIv;
    private final TextView termsTv;
    private final TextView buyTv;
    /**
     * Null until setVm; executeBindings treats null as empty text, tab 0 and not agreed.
     */
    @Nullable
    private VipViewModel vm;
    /**
     * Every bit set at field initialization, then 0x200 after the constructor's invalidateAll.
     */
    private long dirtyFlags = -1L;

    public FragmentVipBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Null includes and null viewIds leave mapBindings to find slots 1 to 9 by binding tag
        // alone; 10 is the root plus nine slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, null));
    }

    private FragmentVipBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                               Object[] bindings) {
        // Eight local fields, one per observable registered in executeBindings.
        super(bindingComponent, root, 8);
        frameRoot = (FrameLayout) bindings[0];
        frameRoot.setTag(null);
        firstDesTv = (TextView) bindings[1];
        secondDesTv = (TextView) bindings[4];
        tierTvs = new TextView[]{(TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[5],
                (TextView) bindings[6]};
        agreeIv = (ImageView) bindings[7];
        termsTv = (TextView) bindings[8];
        buyTv = (TextView) bindings[9];
        // Clears the binding tag mapBindings matched on each of slots 1 to 9.
        for (int i = 1; i < bindings.length; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
        invalidateAll();
    }

    /**
     * ORs in 0x100 rather than replacing, so pending field bits survive; any observer of BR.vm is
     * notified before the rebind is scheduled.
     */
    public void setVm(@Nullable VipViewModel vm) {
        this.vm = vm;
        synchronized (this) {
            dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.vm is accepted; a value of another type throws ClassCastException in the cast.
        if (BR.vm == variableId) {
            setVm((VipViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // ObservableField reports a change with BR._all, so any set on an observed field lands
        // here.
        if (fieldId == BR._all) {
            synchronized (this) {
                // For example, firstTierDetail is local field 4, so its change sets bit 0x10.
                dirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Flags are read and cleared under the lock, so a change arriving during the rest of
            // this method marks a new rebind.
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        VipViewModel vm = this.vm;
        // With no view model the array holds eight nulls, which makes updateRegistration drop any
        // earlier registrations.
        ObservableField<?>[] fields = vm == null ? new ObservableField<?>[8] : new ObservableField<?>[]{
                vm.tabIndex, vm.isAgreed, vm.firstProductDes, vm.secondProductDes,
                vm.firstTierDetail, vm.secondTierDetail, vm.thirdTierDetail, vm.fourthTierDetail};
        for (int i = 0; i < fields.length; i++) {
            // Index i here must equal the bit used in onFieldChange for the same field.
            updateRegistration(i, fields[i]);
        }
        // safeUnbox turns a null Integer into 0 and a null Boolean into false.
        int tabIndex = vm == null ? 0 : ViewDataBinding.safeUnbox(vm.tabIndex.get());
        agreeIv.setSelected(vm != null && ViewDataBinding.safeUnbox(vm.isAgreed.get()));
        firstDesTv.setText(desText(vm == null ? null : vm.firstProductDes.get()));
        secondDesTv.setText(desText(vm == null ? null : vm.secondProductDes.get()));
        for (int i = 0; i < tierTvs.length; i++) {
            // Fields 4 to 7 are the four tier details, so tier i reads fields[4 + i].
            VipProduct.VipDetailInfo detail = vm == null ? null : (VipProduct.VipDetailInfo) fields[4 + i].get();
            tierTvs[i].setText(detail == null ? null : tierTvs[i].getResources().getString(
                    R.string.vip_tier_format, detail.title, detail.salePrice, detail.originPrice));
            // Example: tabIndex 2 gives tierTvs[2] (slot 5) the select background and the other
            // three the unselect one.
            tierTvs[i].setBackgroundResource(tabIndex == i ? R.drawable.purchase_item_select_bg
                    : R.drawable.purchase_item_unselect_bg);
        }
        // Commands change only with the view model.
        if ((flags & 0x300L) != 0) {
            // 0x300 covers 0x100 from setVm and 0x200 from invalidateAll; a change to one of the
            // eight fields sets a lower bit and skips these seven calls.
            TextStyleBinder.bindCommand(tierTvs[0], vm == null ? null : vm.selectTab0Command, false);
            TextStyleBinder.bindCommand(tierTvs[1], vm == null ? null : vm.selectTab1Command, false);
            TextStyleBinder.bindCommand(tierTvs[2], vm == null ? null : vm.selectTab2Command, false);
            TextStyleBinder.bindCommand(tierTvs[3], vm == null ? null : vm.selectTab3Command, false);
            TextStyleBinder.bindCommand(agreeIv, vm == null ? null : vm.toggleAgreeCommand, false);
            TextStyleBinder.bindCommand(termsTv, vm == null ? null : vm.clearAccountCommand, false);
            TextStyleBinder.bindCommand(buyTv, vm == null ? null : vm.buyCommand, false);
        }
    }

    private String desText(@Nullable VipProduct.VipDes des) {
        // Null input gives null text; otherwise the name and description fill vip_des_format.
        return des == null ? null : frameRoot.getResources().getString(R.string.vip_des_format, des.vipName, des.vipDes);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces all flags with 0x200, so the next executeBindings rebinds the commands as
            // well as the views.
            dirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
