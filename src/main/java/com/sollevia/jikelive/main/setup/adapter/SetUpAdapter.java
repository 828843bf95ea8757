/*
 * Builds the setup screen list: the first row is a banner header and each later row is a normal
 * icon-and-title item, both filled from SetUpBean entries. The view type chosen for a position
 * picks the layout and holder class in onCreateViewHolder, and onBindViewHolder then hands that
 * position's bean to the holder's onBind.
 */
package com.sollevia.jikelive.main.setup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.R;
import com.sollevia.jikelive.main.setup.bean.SetUpBean;

import java.util.List;

public class SetUpAdapter extends RecyclerView.Adapter<AbsHolder> {
    /**
     * Differs from the 0 that super.getItemViewType returns for every other row, which keeps the
     * header layout apart from the normal one.
     */
    private static final int VIEW_TYPE_HEADER = -2;
    private List<SetUpBean> mData;
    private Context mContext;

    private OnItemClickListener onItemClickListener;

    public SetUpAdapter(Context mContext, List<SetUpBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull AbsHolder holder, int position) {
        // mData cannot be null here because a null list gives zero items; the range check only
        // guards the index.
        if (position >= 0 && position < mData.size()) {
            // The lambda captures the position it was bound at, and the listener field is read on
            // each tap, so a listener set later still gets the bean at that index.
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(mData.get(position));
                }
            });
            holder.onBind(mContext, position, mData.get(position));
        }
    }

    @NonNull
    @Override
    public AbsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.setup_header, parent, false);
            return new SetUpBannerHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.setup_item, parent, false);
        return new SetUpNormalHolder(view);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(SetUpBean setUpBean);
    }
}
