package com.sollevia.binding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollevia.binding.BR;

/**
 * VIP tab. The fragment reads no views from it, so only the root is mapped. The mapper and the
 * fragment both use this class.
 */
public class FragmentVipBinding extends ViewDataBinding {

    @NonNull
    private final FrameLayout frameRoot;
    private long dirtyFlags = -1L;

    public FragmentVipBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private FragmentVipBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                               Object[] bindings) {
        super(bindingComponent, root, 0);
        frameRoot = (FrameLayout) bindings[0];
        frameRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares only the view model (BR.vm); no view reads it, so it is not kept.
        return BR.vm == variableId;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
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
