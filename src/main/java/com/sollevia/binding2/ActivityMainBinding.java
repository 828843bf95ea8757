/*
 * Looks up the main screen's views once, through mapBindings, and exposes the fragment container
 * and the five tab buttons. It holds no variables and no dirty state, so each binding method below
 * either does nothing or returns a fixed answer.
 */
package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollevia.binding.R;

/**
 * The main screen: a container for the current tab's fragment above a bar of tab buttons.
 */
public class ActivityMainBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray viewIds;

    static {
        // Slot 0 is the root LinearLayout.
        viewIds = new SparseIntArray();
        // The ids take slots 1 to 6, which is why the constructor asks mapBindings for an array of
        // 7. Slots 2 to 6 become tabs[0] to tabs[4] in the order they are put here.
        viewIds.put(R.id.main_container, 1);
        viewIds.put(R.id.tab_live, 2);
        viewIds.put(R.id.tab_start, 3);
        viewIds.put(R.id.tab_setup, 4);
        viewIds.put(R.id.tab_vip, 5);
        viewIds.put(R.id.tab_mine, 6);
    }

    @NonNull
    public final FrameLayout mainContainer;
    /** The tab buttons, in tab index order. */
    @NonNull
    public final TextView[] tabs;

    public ActivityMainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, viewIds));
    }

    private ActivityMainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((LinearLayout) bindings[0]).setTag(null);
        mainContainer = (FrameLayout) bindings[1];
        // For example, tabs[0] is the view with id tab_live and tabs[4] the view with id tab_mine.
        tabs = new TextView[]{(TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4],
                (TextView) bindings[5], (TextView) bindings[6]};
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, and the value passed in is ignored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        // There is no flag to set, so this only schedules a rebind whose executeBindings does
        // nothing.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports false even while a rebind requested by invalidateAll is still queued.
        return false;
    }
}
