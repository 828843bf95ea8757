package com.sollevia.binding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the setup tab's list. The field is final and set once by the constructor.
 */
public abstract class SetUpBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    protected SetUpBinding(Object bindingComponent, View root, int localFieldCount,
                           RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }
}
