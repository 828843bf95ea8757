/*
 * Wraps another RecyclerView adapter and places header views before its items and footer views
 * after them. Positions fall into three ranges, headers, then inner items, then footers, and each
 * callback maps a position into one of them. Inner positions are shifted by the header count
 * before the call is passed to the inner adapter. Each header and footer view is stored under its
 * view type, so onCreateViewHolder can find the view from the type alone. Full-row spanning is set
 * up for both grid and staggered layouts.
 */
package com.sollevia.base.base.c.c;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.base.base.c.a.BaseViewHolder;
import com.sollevia.base.base.c.b.GridSpanHelper;

public class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Header and Footer
    private SparseArrayCompat<View> headers = new SparseArrayCompat<>();
    /**
     * Keys are the footers' view types and values are the fixed footer views.
     */
    private SparseArrayCompat<View> footers = new SparseArrayCompat<>();

    private RecyclerView.Adapter innerAdapter;

    public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    /**
     * Is header position
     * @param position item position
     * @return true if the item is header, false if not
     */
    private boolean isHeaderPosition(int position){
        return position < getHeaderCount();
    }

    /**
     * Is footer position
     * @param position item position
     * @return true if the item is footer, false if not
     */
    private boolean isFooterPosition(int position){
        // Example: with 2 headers and 5 inner items, footers start at position 7.
        return position >= getHeaderCount() + getInnerItemCount();
    }

    /**
     * Get inner items count
     * @return inner items count
     */
    private int getInnerItemCount(){
        return innerAdapter.getItemCount();
    }

    /**
     * Get header count
     * @return header count
     */
    public int getHeaderCount(){
        return headers.size();
    }

    /**
     * Add footer view
     * @param view footer view
     */
    public void addFooterView(View view){
        // The key doubles as the view type: the first footer gets 200000 and the second 200001.
        // Inner adapter types must not equal these keys, or onCreateViewHolder treats them as
        // footers.
        footers.put(footers.size() + 200000, view);
    }

    /**
     * Get footer count
     * @return footer count
     */
    public int getFooterCount(){
        return footers.size();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getInnerItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, 5 inner items and 1 footer, position 1 returns header key 1, position 4
        // returns the inner type for inner position 2, and position 7 returns the footer key at
        // index 0.
        if (isHeaderPosition(position)){
            // Header
            return headers.keyAt(position);
        }else if (isFooterPosition(position)){
            // Footer
            return footers.keyAt(position - getHeaderCount() - getInnerItemCount());
        }else{
            // Inner Item
            return innerAdapter.getItemViewType(position - getHeaderCount());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Passes the inner adapter so that its attach hook runs and its span lookup stays
        // available as the fallback.
        GridSpanHelper.attachSpanSize(innerAdapter, recyclerView, new GridSpanHelper.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup spanSizeLookup, int position) {
                // Header and footer types take the whole row; other items use the previous lookup,
                // or a span of 1 when there is none.
                int type = getItemViewType(position);
                if (headers.get(type) != null) {
                    return gridLayoutManager.getSpanCount();
                }
                if (footers.get(type) != null) {
                    return gridLayoutManager.getSpanCount();
                }
                if (spanSizeLookup != null) {
                    return spanSizeLookup.getSpanSize(position);
                }
                return 1;
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are shown as they were added, with nothing bound.
        if (isHeaderPosition(position)){
            return;
        }
        if (isFooterPosition(position)){
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types are checked first, then footer types; any other type is created by the
        // inner adapter.
        if (headers.get(viewType) != null){
            return BaseViewHolder.create(parent.getContext(), headers.get(viewType));
        }else if (footers.get(viewType) != null){
            return BaseViewHolder.create(parent.getContext(), footers.get(viewType));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Forwarded for every holder, including the header and footer holders that the inner
        // adapter did not create.
        innerAdapter.onViewAttachedToWindow(holder);

        // The layout position decides whether this holder is a header or a footer; only those are
        // marked full span, which matters in staggered layouts.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)){
            GridSpanHelper.setFullSpan(holder);
        }
    }
}
