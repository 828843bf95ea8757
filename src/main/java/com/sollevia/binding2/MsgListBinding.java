/*
 * Data binding base for a message list screen. It exposes the empty-state image and text, the back
 * image, the message RecyclerView and the title text as non-null public final fields. The
 * constructor takes them from the subclass in that order and assigns each once.
 */
package com.sollevia.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class MsgListBinding extends ViewDataBinding {
    @NonNull
    public final ImageView emptyIv;
    @NonNull
    public final TextView emptyTv;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final RecyclerView msgRecycler;
    @NonNull
    public final TextView titleTv;

    protected MsgListBinding(Object _bindingComponent, View _root, int _localFieldCount,
                             ImageView emptyIv, TextView emptyTv, ImageView ivBack, RecyclerView msgRecycler, TextView titleTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyIv = emptyIv;
        this.emptyTv = emptyTv;
        this.ivBack = ivBack;
        this.msgRecycler = msgRecycler;
        this.titleTv = titleTv;
    }

}
