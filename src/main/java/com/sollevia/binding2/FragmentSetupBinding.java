/*
 * Binds the setup layout's root FrameLayout and its one list, found by the id in viewIds, passing
 * the list to SetUpBinding's constructor. No data is bound; executeBindings only clears the dirty
 * flag that invalidateAll sets at construction.
 */
package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.R;

/**
 * Supplies the view lookup and binding lifecycle for the list field SetUpBinding holds.
 */
public class FragmentSetupBinding extends SetUpBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        // Slot 0 is the root FrameLayout; the list takes slot 1.
        viewIds = new SparseIntArray();
        // Slot 1 matches the index cast and passed to the parent constructor.
        viewIds.put(R.id.recycler_view, 1);
    }

    @NonNull
    private final FrameLayout frameRoot;
    /**
     * Every bit set at field initialization, replaced by 0x1 in invalidateAll during construction.
     */
    private long dirtyFlags = -1L;

    public FragmentSetupBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root and the list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIds));
    }

    private FragmentSetupBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                                 Object[] bindings) {
        // The list must be a RecyclerView or the cast throws during construction.
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        frameRoot = (FrameLayout) bindings[0];
        // The root tag is cleared for setRootTag to place this binding there.
        frameRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables: nothing is stored, and any id is reported as set.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Zero local fields passed to super, so no observable change reaches here.
        return false;
    }

    @Override
    protected void executeBindings() {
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

    /**
     * True from construction until executeBindings has run once.
     */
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
