/*
 * Finds the top-level folder screen's back button and list by id through mapBindings and exposes
 * them. dirtyFlags is the only state: it records whether a rebind is pending, although binding
 * updates no view.
 */
package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.R;

/**
 * Holds the top-level folder screen's back button and list. It binds no variables.
 */
public class ActivityMainFolderBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        // Slot 0 is the root layout; the two mapped views take slots 1 and 2.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.back_button, 1);
        viewIds.put(R.id.recycler_view, 2);
    }

    @NonNull
    public final ImageView backButton;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts at -1 so every bit is set until the constructor's invalidateAll sets it to 1. Only
     * zero versus non-zero matters, and it is read through hasPendingBindings.
     */
    private long dirtyFlags = -1L;

    public ActivityMainFolderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // An array size of 3 covers the root at slot 0 and the two ids at slots 1 and 2. A new id
        // given slot 3 would need this size raised to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIds));
    }

    private ActivityMainFolderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                                      Object[] bindings) {
        super(bindingComponent, root, 0);
        backButton = (ImageView) bindings[1];
        recyclerView = (RecyclerView) bindings[2];
        rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root, then setRootTag ties the root
        // view to this binding.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Nothing is stored, yet every variable id is reported as set.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flags is the whole bind, so hasPendingBindings returns false afterwards
            // until the next invalidateAll.
            dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Rebinding has nothing to update; the flag only lets hasPendingBindings report true
            // until executeBindings runs.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }
}
