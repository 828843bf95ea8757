/*
 * Concrete binding for the profile tab layout: mapBindings finds the root LinearLayout and eleven
 * views by the ids in viewIds, and the private constructor passes them to FragmentMineBinding in
 * that class's parameter order. Only BR.viewModel is accepted and none is stored, so
 * executeBindings just clears the dirty flag set by invalidateAll.
 */
package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollevia.binding.BR;
import com.sollevia.binding.R;

/**
 * Adds the view lookup and binding lifecycle to the fields declared in FragmentMineBinding.
 */
public class FragmentMineBinding2 extends FragmentMineBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        // Slot 0 is the root LinearLayout; the mapped views take slots 1 to 11.
        viewIds = new SparseIntArray();
        // Slots follow layout order, unlike the parent constructor's parameters; the private
        // constructor maps between the two.
        viewIds.put(R.id.user_info_layout, 1);
        viewIds.put(R.id.avatar_image, 2);
        viewIds.put(R.id.name_text, 3);
        viewIds.put(R.id.user_id_text, 4);
        viewIds.put(R.id.purchase_item, 5);
        viewIds.put(R.id.purchase_record_item, 6);
        viewIds.put(R.id.feedback_item, 7);
        viewIds.put(R.id.about_item, 8);
        viewIds.put(R.id.refresh_item, 9);
        viewIds.put(R.id.update_badge, 10);
        viewIds.put(R.id.setting_item, 11);
    }

    @NonNull
    private final LinearLayout linearRoot;
    /**
     * Every bit set at field initialization, then 0x1 after the constructor's invalidateAll.
     */
    private long dirtyFlags = -1L;

    public FragmentMineBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: the root plus eleven mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, viewIds));
    }

    private FragmentMineBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                                 Object[] bindings) {
        // Arguments are reordered from slot to parameter: aboutItem is slot 8 (about_item),
        // avatarImage slot 2, and so on down to userInfoLayout at slot 1; settingItem takes slot
        // 11 and updateBadge slot 10.
        super(bindingComponent, root, 0, (TextView) bindings[8], (ImageView) bindings[2],
                (TextView) bindings[7], (TextView) bindings[3], (TextView) bindings[5],
                (TextView) bindings[6], (TextView) bindings[9], (TextView) bindings[11], (View) bindings[10],
                (TextView) bindings[4], (LinearLayout) bindings[1]);
        linearRoot = (LinearLayout) bindings[0];
        // Cleared before setRootTag puts this binding on the root view.
        linearRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Any id other than BR.viewModel returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares only the view model (BR.viewModel); no view reads it, so it is not
        // kept.
        return BR.viewModel == variableId;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // No local fields are registered, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Same lock as invalidateAll and hasPendingBindings, so the cleared flag is seen across
        // threads.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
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
