/*
 * Shows a list of LiveItemData rows, each with a name and an icon loaded from its URL, and reports
 * a tapped row to an optional listener. The adapter keeps the list reference it was given rather
 * than a copy, so later changes to that list show only after the owner notifies the adapter.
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

public class LiveRepositoryAdapter extends RecyclerView.Adapter<LiveRepositoryAdapter.SetUpHolder> {
    private List<LiveItemData> mDatas;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public LiveRepositoryAdapter(Context mContext, List<LiveItemData> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached without a list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SetUpHolder holder, int position) {
        LiveItemData data = mDatas.get(position);
        // A null entry still takes a row but is left unbound, so a recycled view keeps its
        // previous text, image and click listener.
        if (data != null) {
            holder.mItemTv.setText(data.name);
            // The context is wrapped in a WeakReference, so the loader gets it only through a weak
            // reference.
            new ImageLoader2().loadUrl(new WeakReference<>(mContext),
                    data.icon, holder.mItemIv);
            // The listener field is read when the tap happens, not at bind time, so a listener set
            // after binding still gets clicks; with none set, taps do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.clickItem(data);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public SetUpHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.set_up_live_item, parent, false);
        return new SetUpHolder(view);
    }

    public static class SetUpHolder extends RecyclerView.ViewHolder {
        private ImageView mItemIv;
        private TextView mItemTv;

        public SetUpHolder(@NonNull View itemView) {
            super(itemView);
            mItemIv = itemView.findViewById(R.id.item_iv);
            mItemTv = itemView.findViewById(R.id.item_tv);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void clickItem(LiveItemData data);
    }
}
