/*
 * Base view holder for the setup list; each subclass fills its own views from a SetUpBean when the
 * adapter calls onBind.
 */
package com.sollevia.jikelive.main.setup.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.jikelive.main.setup.bean.SetUpBean;

public abstract class AbsHolder extends RecyclerView.ViewHolder {
    public AbsHolder(@NonNull View itemView) {
        super(itemView);
    }
    /**
     * Package-private, so only classes in this package can bind.
     */
    abstract void onBind(Context context, int position, SetUpBean setUpBean);
}
