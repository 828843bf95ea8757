/*
 * Grid spacing. getItemOffsets reserves a horizontalSpan gap right of each cell except in the last
 * column. It also reserves a verticalSpan gap below each cell, and the last row gets one only when
 * showLastLine is set. onDraw fills the right and bottom strips of every attached child with one
 * paint colour. Instances come only from Builder, which turns colour and dimension resource ids
 * into pixel values.
 */
package com.sollevia.jikelive.main.setup.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid spacing: a horizontal gap between columns and a vertical gap between rows, both filled
 * with one colour. The last row gets no gap unless showLastLine is set.
 */
public class LiveItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int horizontalSpan;
    private final int verticalSpan;
    private final boolean showLastLine;

    /**
     * Private; values are already resolved to a colour int and pixel sizes by Builder.
     */
    private LiveItemDecoration(int color, int horizontalSpan, int verticalSpan, boolean showLastLine) {
        paint.setColor(color);
        this.horizontalSpan = horizontalSpan;
        this.verticalSpan = verticalSpan;
        this.showLastLine = showLastLine;
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any layout manager that isn't a GridLayoutManager counts as one column, so every item is
        // in the last column and only vertical gaps apply.
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spans = spanCount(parent);
        int count = state.getItemCount();
        // With 3 spans, positions 2, 5, 8 end a row; a position of -1 (a view being removed) also
        // counts as last column.
        boolean lastColumn = (position + 1) % spans == 0;
        // Start of the last row: count 10, spans 3 gives 10 % 3 = 1, so positions 9 and up; count
        // 9 gives 9 - 3 = 6, so positions 6 to 8.
        boolean lastRow = position >= count - (count % spans == 0 ? spans : count % spans);
        outRect.set(0, 0, lastColumn ? 0 : horizontalSpan, lastRow && !showLastLine ? 0 : verticalSpan);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip reaches down by verticalSpan too, filling the corner where the right
            // and bottom gaps meet.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + horizontalSpan, child.getBottom() + verticalSpan, paint);
            // The bottom strip spans only the child's width; the corner is covered by the right
            // strip above.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + verticalSpan, paint);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Stays 0 (fully transparent) unless setColorResource is called.
         */
        private int color;
        private int horizontalSpan;
        private int verticalSpan;
        /**
         * Defaults to true, so the last row keeps its bottom gap unless a caller turns it off.
         */
        private boolean showLastLine = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColorResource(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setHorizontalSpan(int dimenRes) {
            // getDimensionPixelSize rounds the dimension to whole pixels.
            horizontalSpan = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setVerticalSpan(int dimenRes) {
            verticalSpan = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public LiveItemDecoration build() {
            return new LiveItemDecoration(color, horizontalSpan, verticalSpan, showLastLine);
        }
    }
}
