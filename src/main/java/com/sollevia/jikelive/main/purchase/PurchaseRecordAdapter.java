/*
 * Binds order history beans to purchase_record_item rows, showing the pay time, a description
 * prefixed by （新增） for spaceId 0 and （续费） otherwise, and the amount with a smaller currency sign.
 */
package com.sollevia.jikelive.main.purchase;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.R;
import com.sollevia.jikelive.main.data.OrderHistoryBean;

import java.util.List;

public class PurchaseRecordAdapter extends RecyclerView.Adapter<PurchaseRecordAdapter.PurchaseRecordViewHolder> {


    private List<OrderHistoryBean> records;


    public PurchaseRecordAdapter(List<OrderHistoryBean> records) {
        this.records = records;
    }


    @Override
    public PurchaseRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_record_item, parent, false);
        PurchaseRecordViewHolder holder = new PurchaseRecordViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PurchaseRecordViewHolder holder, int position) {
        OrderHistoryBean orderHistoryBean = records.get(position);
        // A null bean is skipped, leaving whatever the holder last showed.
        if (orderHistoryBean != null) {
            holder.timeView.setText(orderHistoryBean.payTime);
            // For spaceId 0 and vipDes X the text is （新增）X; any other spaceId gives （续费）X.
            holder.descView.setText((orderHistoryBean.spaceId == 0 ? "（新增）" : "（续费）") + orderHistoryBean.vipDes);
            // The span covers only index 0 to 1, the ￥ sign, sizing it at 14dp while the amount
            // keeps the layout's text size; money 30 gives ￥30.
            SpannableStringBuilder builder = new SpannableStringBuilder("￥" + orderHistoryBean.money);
            builder.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.valueView.setText(builder);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return records != null ? records.size() : 0;
    }

    public static class PurchaseRecordViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView descView;
        private TextView valueView;


        public PurchaseRecordViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.purchase_time_tv);
            descView = itemView.findViewById(R.id.purchase_item_desc_tv);
            valueView = itemView.findViewById(R.id.purchase_value_tv);
        }
    }
}
