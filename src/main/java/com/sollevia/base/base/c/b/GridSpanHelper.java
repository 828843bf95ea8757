/*
 * Helpers that let chosen RecyclerView items take a whole row. attachSpanSize routes a
 * GridLayoutManager's span lookups through a callback that also receives the previous lookup.
 * setFullSpan covers StaggeredGridLayoutManager, which uses per-item layout params instead of a
 * lookup.
 */
package com.sollevia.base.base.c.b;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpanHelper {

    public interface SpanSizeCallback {
        int getSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup spanSizeLookup, int position);
    }

    /**
     * Only a GridLayoutManager is changed; any other layout manager is left as it is.
     */
    public static void attachSpanSize(RecyclerView.Adapter adapter, RecyclerView recyclerView, SpanSizeCallback spanSizeCallback) {
        // Runs the adapter's own attach hook first, so any span lookup that adapter installs is
        // the one captured below as previousLookup and can still be delegated to.
        adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup previousLookup = gridLayoutManager.getSpanSizeLookup();
            // The new lookup holds the old one, so calling this twice on the same layout manager
            // nests one wrapper inside another.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    return spanSizeCallback.getSpanSize(gridLayoutManager, previousLookup, i);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    /**
     * Does nothing unless the item view already has staggered-grid layout params; null or other
     * params are skipped.
     */
    public static void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

}
