/*
 * Plain RecyclerView holder that wraps an already-built item view together with its Context; the
 * header and footer adapter uses it for views that need no binding.
 */
package com.sollevia.base.base.c.a;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;
    private View view;
    private Context context;

    public BaseViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        this.view = view;
        this.views = new SparseArray<>();
    }

    /**
     * Factory that only calls the constructor.
     */
    public static BaseViewHolder create(Context context, View view) {
        return new BaseViewHolder(context, view);
    }
}
