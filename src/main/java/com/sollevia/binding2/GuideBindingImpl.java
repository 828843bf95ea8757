/*
 * Concrete binding for the guide layout, with two containers and three views that have ids. It
 * maps these into a five-slot array, hands the three named views to the base class, and keeps a
 * single dirty flag. invalidateAll sets the flag and executeBindings clears it; there are no
 * variables to bind.
 */
package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollevia.binding.R;
import com.sollevia.jikelive.main.view.CustomViewPager;
import com.sollevia.jikelive.main.view.Indicator;

public class GuideBindingImpl extends GuideBinding {

    @Nullable

    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        // Slot 0 holds the RelativeLayout root and slot 1 a LinearLayout with no id entry here, so
        // the named views start at slot 2.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.guide, 2);
        viewIds.put(R.id.indicator, 3);
        viewIds.put(R.id.bt_explore, 4);
    }

    @NonNull
    private final RelativeLayout relativeRoot;
    @NonNull
    private final LinearLayout linearRoot;
    private long dirtyFlags = -1L;

    public GuideBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIds));
    }

    private GuideBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                             Object[] bindings) {
        // Argument order follows the base constructor, not slot order: slot 4 is the explore
        // button, 2 the pager and 3 the indicator.
        super(bindingComponent, root, 0, (TextView) bindings[4], (CustomViewPager) bindings[2],
                (Indicator) bindings[3]);
        // initialize components
        relativeRoot = (RelativeLayout) bindings[0];
        relativeRoot.setTag(null);
        linearRoot = (LinearLayout) bindings[1];
        // Both containers' tags are cleared, then this binding is attached to the root view.
        linearRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and keeps nothing.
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
