/*
 * Data binding base for a detail screen. It exposes the detail text, back button image and title
 * text as non-null public final fields that the constructor takes from the subclass.
 */
package com.sollevia.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * 关联的 xml 中的各个View
 */
public abstract class DetailBinding extends ViewDataBinding {
    @NonNull
    public final TextView detailTv;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final TextView titleTv;

    protected DetailBinding(Object bindingComponent, View root, int localFieldCount,
                            TextView detailTv, ImageView ivBack, TextView titleTv) {
        super(bindingComponent, root, localFieldCount);
        this.detailTv = detailTv;
        this.ivBack = ivBack;
        this.titleTv = titleTv;
    }
}
