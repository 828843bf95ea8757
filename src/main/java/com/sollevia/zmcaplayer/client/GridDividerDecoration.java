/*
 * Reserves space for dividers between items in a GridLayoutManager or StaggeredGridLayoutManager
 * and paints them. getItemOffsets reserves a horizontal gap split between neighbouring columns,
 * plus a gap of dividerHeight below each item. onDrawOver then paints one ColorDrawable into those
 * gaps after the children are drawn. Whether the bottom row gets a gap and a line depends on
 * includeEdge. Instances come only from DividerBuilder.
 */
package com.sollevia.zmcaplayer.client;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    private int dividerHeight;
    private int dividerWidth;
    private boolean includeEdge;

    private GridDividerDecoration(int dividerHeight, int dividerWidth, int color, boolean includeEdge) {
        this.dividerHeight = dividerHeight;
        this.includeEdge = includeEdge;
        this.dividerWidth = dividerWidth;
        this.divider = new ColorDrawable(color);
    }

    /**
     * Returns -1 for any other layout manager.
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();

        }
        return spanCount;
    }

    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        int spanCount = getSpanCount(parent);

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();

            // Position is the layout position and the count the adapter's, as in getItemOffsets.
            // The row below the last row gets a divider only when includeEdge is set.
            if (!isLastItemInSpan(parent, position, spanCount, parent.getAdapter().getItemCount()) || includeEdge) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The line spans the child's width plus its margins and sits just below the bottom
                // margin, in the dividerHeight strip that getItemOffsets reserved.
                int left = child.getLeft() - params.leftMargin;
                int right = child.getRight() + params.rightMargin;
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + dividerHeight;

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    /**
     * position is an item position, childCount the item count and column the span count. The last
     * row starts at the last multiple of column below the count. For example, with 7 items in 3
     * columns positions 6 and up form the last row; with 6 items, positions 3 and up do.
     */
    private boolean isLastRow(int position, int column, int childCount) {
        if (childCount % column == 0) {
            if (position >= childCount - column) {
                return true;
            }
        } else {
            if (position >= childCount - childCount % column) {
                return true;
            }
        }
        return false;
    }

    /**
     * Grids and vertical staggered grids ask whether the item is in the bottom row. A horizontal
     * staggered grid instead tests whether position + 1 is a multiple of spanCount, e.g. positions
     * 2, 5 and 8 with 3 spans.
     */
    private boolean isLastItemInSpan(RecyclerView parent, int position, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return isLastRow(position, spanCount, childCount);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();

            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                return isLastRow(position, spanCount, childCount);
            } else {
                return (position + 1) % spanCount == 0;
            }
        }
        return false;
    }

    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            // An item whose position + 1 is a multiple of the span count sits in the last column
            // and gets no line on its right.
            int position = parent.getChildViewHolder(child).getAdapterPosition();
            if ((position + 1) % getSpanCount(parent) != 0) {

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getTop() - params.topMargin;
                // The line extends dividerHeight below the child so it also fills the crossing
                // with the horizontal divider.
                int bottom = child.getBottom() + params.bottomMargin + dividerHeight;

                // The line starts at the child's right margin and is dividerWidth wide.
                int left = child.getRight() + params.rightMargin;
                int right = left + dividerWidth;
                // The last item gets a zero-width divider.
                if(position == parent.getAdapter().getItemCount()-1){
                    right = right - dividerWidth;
                }
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int column = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        // A negative layout position gets no offsets set here.
        if (position < 0) return;

        // Column gaps are split so each item gives up the same total width and neighbouring shares
        // add up to dividerWidth. For example, 3 columns and a width of 30 give (left, right)
        // pairs of (0, 20), (10, 10) and (20, 0).
        int left = (position % column) * dividerWidth / column;
        int right = dividerWidth - (position % column + 1) * dividerWidth / column;

        int bottom;
        // The bottom row gets no gap unless includeEdge is set, and no offset is ever added above
        // an item.
        if (isLastItemInSpan(parent, position, column, childCount) && !includeEdge) {
            bottom = 0;
        } else {
            bottom = dividerHeight;
        }

        outRect.set(left, 0, right, bottom);
    }

    /**
     * Drawn after the children, so the lines land on top of anything that reaches into the gaps.
     * Horizontal lines are painted first and vertical lines over them.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    public static class DividerBuilder {
        private int dividerHeight;
        private int dividerWidth;
        private int color;
        private boolean includeEdge;

        private Context context;
        private Resources resources;

        /**
         * With the defaults, includeEdge is on and both sizes are 0, so nothing is reserved or
         * visible until a size is set; the color is gray.
         */
        public DividerBuilder(Context context) {
            this.context = context;
            this.resources = context.getResources();
            this.includeEdge = true;
            this.dividerWidth = 0;
            this.dividerHeight = 0;
            this.color = Color.GRAY;
        }

        /**
         * The color resource is resolved immediately with the builder's context.
         */
        public DividerBuilder setColorResource(@ColorRes int id) {
            setColor(ContextCompat.getColor(context, id));
            return this;
        }

        public DividerBuilder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        /**
         * Dimension resources are converted to whole pixels.
         */
        public DividerBuilder setHeightResource(@DimenRes int id) {
            this.dividerHeight = resources.getDimensionPixelSize(id);
            return this;
        }

        public DividerBuilder setWidthResource(@DimenRes int id) {
            this.dividerWidth = resources.getDimensionPixelSize(id);
            return this;
        }

        public DividerBuilder setIncludeEdge(boolean includeEdge) {
            this.includeEdge = includeEdge;
            return this;
        }

        public GridDividerDecoration build() {
            return new GridDividerDecoration(dividerHeight, dividerWidth, color, includeEdge);
        }
    }
}
