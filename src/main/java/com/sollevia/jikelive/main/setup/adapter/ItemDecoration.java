/*
 * Adds a 5 dp gap below every RecyclerView item, converted to pixels from the parent's context
 * each time offsets are asked for; other sides get none.
 */
package com.sollevia.jikelive.main.setup.adapter;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.base.utils.DensityUtils;

public class ItemDecoration extends RecyclerView.ItemDecoration {


    @Override
    public void getItemOffsets(@NonNull Rect outRect, int position, @NonNull RecyclerView parent) {
        outRect.set(0, 0, 0, DensityUtils.dpToPx(parent.getContext(), 5.0F));
    }
}
