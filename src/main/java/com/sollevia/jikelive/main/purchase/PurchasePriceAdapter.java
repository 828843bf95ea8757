/*
 * Shows VIP price options in a RecyclerView with single selection, highlighting the chosen row and
 * reporting changes to an optional listener. The constructor preselects the first item when the
 * list is non-empty. A tap calls selectPosition, which moves selectedPosition, fires the listener
 * and rebinds every row so the old and new highlights both refresh. The caller reads the current
 * choice with getSelectedProduct.
 */
package com.sollevia.jikelive.main.purchase;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.R;
import com.sollevia.jikelive.main.data.VipProduct;

import java.util.List;

public class PurchasePriceAdapter extends RecyclerView.Adapter<PurchasePriceAdapter.PriceViewHolder> {
    private Context context;
    private List<VipProduct.VipDetailInfo> products;
    /**
     * Holds -1 for no selection. It stays -1 only when the list was null or empty at construction;
     * no path resets it to -1.
     */
    private int selectedPosition = -1;
    /**
     * Can be set directly or through setOnSelectListener. onSelect carries no position, so the
     * listener must call getSelectedProduct to learn the choice.
     */
    public OnPriceSelectListener onSelectListener;

    public PurchasePriceAdapter(Context context, List<VipProduct.VipDetailInfo> products) {
        this.context = context;
        this.products = products;
        if (this.products != null && this.products.size() > 0) {
            selectedPosition = 0;
        }
    }

    private void selectPosition(int position, View itemView) {
        // Tapping the row that is already selected does nothing, so the listener fires only on an
        // actual change.
        if (position != selectedPosition) {
            selectedPosition = position;
            if (onSelectListener != null) {
                onSelectListener.onSelect();
            }
            // Rebinds every row, so the previously selected row drops its highlight and the new
            // one gains it.
            notifyDataSetChanged();
        }
    }

    public VipProduct.VipDetailInfo getSelectedProduct() {
        if (selectedPosition < 0 || products == null
                || products.size() == 0) {
            return null;
        }
        return products.get(selectedPosition);
    }

    @NonNull
    public PriceViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_product_price, parent, false);
        return new PriceViewHolder(itemView);
    }

    public void setOnSelectListener(OnPriceSelectListener selectListener) {
        this.onSelectListener = selectListener;
    }

    public void bindPrice(@NonNull PriceViewHolder holder, int position) {
        if (position < products.size()) {
            VipProduct.VipDetailInfo productPrice = products.get(position);
            holder.nameView.setText(productPrice.title);
            // The original price goes through the old_price_format string resource, with the
            // number converted to text by String.valueOf.
            String price = String.format(context.getString(R.string.old_price_format), String.valueOf(productPrice.originPrice));
            holder.originPriceView.setText(price);
            // The sale price is the currency sign followed by salePrice. For example, "￥30" has
            // length 3: the span over [0,1) draws the sign at 12dp and the span over [1,3) draws
            // the digits at 20dp, where true means the sizes are in dip.
            SpannableStringBuilder ssb = new SpannableStringBuilder("￥" + productPrice.salePrice);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
            ssb.setSpan(absoluteSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            absoluteSizeSpan = new AbsoluteSizeSpan(20, true);
            ssb.setSpan(absoluteSizeSpan, 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.salePriceView.setText(ssb);
            if (position == selectedPosition) {
                holder.itemView.setBackgroundResource(R.drawable.purchase_item_select_bg);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.purchase_item_unselect_bg);
            }
            // The listener captures the position at bind time. It stays correct while the list
            // changes only through full notifies, which rebind every row.
            holder.itemView.setOnClickListener(v -> selectPosition(position, v));
        }
    }

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull PriceViewHolder holder, int position) {
        bindPrice(holder, position);
    }

    @NonNull
    @Override
    public PriceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Called after selectedPosition changes and before the rows are redrawn.
     */
    public interface OnPriceSelectListener {
        void onSelect();
    }

    /**
     * Caches the three text views of item_product_price so that binding does not repeat
     * findViewById.
     */
    public static class PriceViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView originPriceView;
        public TextView salePriceView;

        public PriceViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_name);
            salePriceView = itemView.findViewById(R.id.item_sale_price);
            originPriceView = itemView.findViewById(R.id.item_origin_price);
        }
    }
}
