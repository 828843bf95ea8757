/*
 * Adapts a list of MsgItemBean to rows of the msg_item layout, each showing the message title;
 * tapping a row opens MsgDetailActivity with that bean attached as the detail_Data extra.
 */
package com.sollevia.jikelive.main.messagecenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.R;
import com.sollevia.jikelive.main.data.MsgItemBean;

import java.util.List;

public class MsgListAdapter extends RecyclerView.Adapter<MsgListAdapter.MsgViewHolder> {

    List<MsgItemBean> items;
    /**
     * Used to start the detail activity from a click, so it has to be a context that can launch
     * activities; MsgCenterActivity passes itself.
     */
    Context context;

    public MsgListAdapter(Context context, List<MsgItemBean> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_item, parent, false);
        MsgViewHolder viewHolder = new MsgViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder( MsgViewHolder holder, int position) {
        final MsgItemBean item = items.get(position);
        if (item != null) {
            holder.titleView.setText(item.title);

            // The listener captures the item at this position, so a recycled holder that binds a
            // non-null item gets a new listener for that item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MsgDetailActivity.class);
                    intent.putExtra("detail_Data",item);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    public static class MsgViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public MsgViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_msg_title);
        }
    }
}
