/*
 * Lists the selected LiveItemData entries, each with its name, icon and select count, and lets a
 * close button report an entry to an optional delete listener. The adapter removes nothing itself;
 * setmDatas replaces the list when one is already set and refreshes every row.
 */
package com.sollevia.jikelive.main.setup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.R;
import com.sollevia.image.ImageLoader2;
import com.sollevia.jikelive.main.data.LiveItemData;

import java.lang.ref.WeakReference;
import java.util.List;

public class StartLiveSelectAdapter extends RecyclerView.Adapter<StartLiveSelectAdapter.StartLiveSelectHolder> {
    private List<LiveItemData> mDatas;
    private Context mContext;
    private OnDeleteListener onDeleteListener;

    public StartLiveSelectAdapter(Context mContext, List<LiveItemData> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull StartLiveSelectHolder holder, int position) {
        LiveItemData data = mDatas.get(position);
        if (data != null) {
            holder.mNameTv.setText(data.name);
            new ImageLoader2().loadUrl(new WeakReference<>(mContext),
                    data.icon, holder.mIconIv);
            // String.valueOf makes the count into text; a bare int passed to setText would be read
            // as a string resource id.
            holder.mSelectCountTv.setText(String.valueOf(data.selectCount));

            // Only the close icon is clickable, not the whole row; the listener is looked up on
            // each tap, so one set later still applies.
            holder.mCloseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteListener != null) {
                        onDeleteListener.onDelete(data);
                    }
                }
            });

        }
    }

    @NonNull
    @Override
    public StartLiveSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.live_repository_select_item, parent, false);
        return new StartLiveSelectHolder(view);
    }

    static class StartLiveSelectHolder extends RecyclerView.ViewHolder {
        private ImageView mIconIv;
        private ImageView mCloseIv;
        private TextView mNameTv;
        private TextView mSelectCountTv;

        public StartLiveSelectHolder(@NonNull View itemView) {
            super(itemView);
            mIconIv = itemView.findViewById(R.id.item_iv);
            mCloseIv = itemView.findViewById(R.id.select_close_iv);
            mNameTv = itemView.findViewById(R.id.item_name_tv);
            mSelectCountTv = itemView.findViewById(R.id.select_count_tv);
        }
    }

    public interface OnDeleteListener {
        void onDelete(LiveItemData data);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.onDeleteListener = listener;
    }

    public void setmDatas(List<LiveItemData> mDatas) {
        // A null current list leaves the adapter as it is.
        if (this.mDatas != null) {
            this.mDatas = mDatas;
            // No per-item change is known, so every visible row is rebound.
            notifyDataSetChanged();
        }
    }
}
