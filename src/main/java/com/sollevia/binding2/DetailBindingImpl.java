/*
 * Concrete binding for the detail layout: it maps the layout's views into an array, passes them to
 * the base class, and tracks one dirty flag. The layout has no bound variables or observable
 * fields. So setVariable stores nothing, onFieldChange reports no change, and executeBindings only
 * clears the flag.
 */
package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * 如果界面存在数据变化的情况，则需要在这里实现具体的数据关联界面元素，目前界面是无变化的
 */
public class DetailBindingImpl extends DetailBinding {
    // Included layouts
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    // Views
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        // Maps each view id to its slot in the bindings array; slot 0 is the root, so the ids fill
        // slots 1 to 3.
        viewIds = new SparseIntArray();
        viewIds.put(com.sollevia.binding.R.id.title_tv, 1);
        viewIds.put(com.sollevia.binding.R.id.iv_back, 2);
        viewIds.put(com.sollevia.binding.R.id.detail_tv, 3);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

    public DetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus three views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIds));
    }

    private DetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                              Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[3], (ImageView) bindings[2],
                (TextView) bindings[1]);
        // initialize components
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        // Attaches this binding to the root view so it can be found from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Returns true for any id without storing the value, so a caller's setVariable has no
        // effect on this layout.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, @Nullable Object object, final int fieldId) {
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
            // Marks the binding dirty and schedules a rebind; hasPendingBindings stays true until
            // executeBindings clears the flag.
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
