/*
 * Concrete binding for the message list layout: a ConstraintLayout root and five views with ids
 * are mapped into a six-slot array and passed to the base class. There are no variables or
 * observable fields, so binding work reduces to one dirty flag. invalidateAll sets the flag,
 * hasPendingBindings reports it, and executeBindings clears it.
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
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.R;

public class MsgListBindingImpl extends MsgListBinding {

    @Nullable

    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        // Slot 0 is the root, so the five ids take slots 1 to 5.
        viewIds.put(R.id.title_tv, 1);
        viewIds.put(R.id.iv_back, 2);
        viewIds.put(R.id.msg_recycler, 3);
        viewIds.put(R.id.empty_iv, 4);
        viewIds.put(R.id.empty_tv, 5);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

    public MsgListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIds));
    }

    private MsgListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                               Object[] bindings) {
        // Casts follow the base constructor's parameter order rather than slot order: empty image
        // 4, empty text 5, back image 2, recycler 3, title 1. Changing a slot here hands the wrong
        // view to a field or makes the cast fail.
        super(bindingComponent, root, 0, (ImageView) bindings[4], (TextView) bindings[5], (ImageView) bindings[2],
                (RecyclerView) bindings[3], (TextView) bindings[1]);
        // initialize components
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is accepted and ignored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to push to views; clearing the flag ends the pending state.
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
