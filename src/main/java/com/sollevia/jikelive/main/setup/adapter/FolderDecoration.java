/*
 * List divider. The drawable is resolved once in the constructor. getItemOffsets reserves its
 * intrinsic height under every item, and onDraw paints it into that gap across the list's width
 * inside the parent's left and right padding. If the resource resolves to null, nothing is
 * reserved or drawn.
 */
package com.sollevia.jikelive.main.setup.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable as a divider below every row of a vertical list.
 */
public class FolderDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public FolderDecoration(Context context, int drawableRes) {
        divider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the bottom offset is set, so dividers sit below each row, including the last one.
        outRect.set(0, 0, 0, divider == null ? 0 : divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // Loops over attached children only, so only the visible rows get a divider.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            // Top is the child's bottom edge, which is exactly the strip that getItemOffsets
            // reserved.
            divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }
}
