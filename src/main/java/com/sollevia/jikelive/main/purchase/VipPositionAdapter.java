/*
 * Lists VIP positions as selectable cards in a RecyclerView, where an entry flagged mIsFooter is
 * drawn as an "add new live" tile instead of a real position. The constructor picks the initial
 * selection by matching selectId against each entry's id and falls back to the first entry. Clicks
 * go through onPositionClicked, which moves selectedIndex and rebinds every row. bindPosition
 * draws the icon, the name and an expiry badge from the gap between endTime and time, and
 * getSelectedPosition returns the current entry, which can be the footer.
 */
package com.sollevia.jikelive.main.purchase;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.R;
import com.sollevia.image.ImageLoader2;
import com.sollevia.jikelive.main.data.VipDBInfoBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class VipPositionAdapter extends RecyclerView.Adapter<VipPositionAdapter.PositionViewHolder> {
    private Context context;
    private List<VipDBInfoBean> positions;
    /**
     * Stays -1 only when positions is null or empty. Otherwise the constructor sets it to a valid
     * index.
     */
    private int selectedIndex = -1;

    public VipPositionAdapter(Context context, List<VipDBInfoBean> positions, int selectId) {
        this.context = context;
        this.positions = positions;
        if (this.positions != null && this.positions.size() > 0) {
            // The first match wins, so with duplicate ids the earliest entry is selected.
            for (int i = 0; i < this.positions.size(); i++) {
                if (selectId == this.positions.get(i).id) {
                    selectedIndex = i;
                    break;
                }
            }
            // No id matched. For example, selectId 7 against ids {3, 5} selects index 0.
            if (selectedIndex == -1) {
                selectedIndex = 0;
            }
        }
    }

    private void onPositionClicked(int pos, View view) {
        // No listener is notified here; callers read the choice with getSelectedPosition.
        if (pos != selectedIndex) {
            selectedIndex = pos;
            notifyDataSetChanged();
        }
    }

    public VipDBInfoBean getSelectedPosition() {
        if (selectedIndex < 0 || positions == null
                || positions.size() == 0) {
            return null;
        }
        return positions.get(selectedIndex);
    }

    @NonNull
    public PositionViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.vip_position_item, parent, false);
        return new PositionViewHolder(itemView);
    }

    public void bindPosition(@NonNull PositionViewHolder holder, int position) {
        if (positions != null && position < positions.size()) {
            VipDBInfoBean vipDBInfoBean = positions.get(position);
            // Footer rows get a fixed icon and label and hide the time and renew views, so none of
            // the bean's data fields are read.
            if (vipDBInfoBean.mIsFooter) {
                holder.iconView.setImageResource(R.drawable.ic_personal_live);
                holder.timeView.setVisibility(View.GONE);
                holder.nameView.setText(R.string.add_new_live);
                holder.renewIconView.setVisibility(View.GONE);
            } else {
                // ic_personal_live serves both as the placeholder given to the loader and as the
                // icon when iconUrl is empty.
                if (!TextUtils.isEmpty(vipDBInfoBean.iconUrl)) {
                    new ImageLoader2().loadUrlWithPlaceholder(new WeakReference<Context>(context), vipDBInfoBean.iconUrl, holder.iconView, R.drawable.ic_personal_live);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_personal_live);
                }
                holder.nameView.setText(vipDBInfoBean.name);
                // Every branch sets timeView's visibility explicitly, because a recycled holder
                // may still carry another row's badge.
                if (vipDBInfoBean.endTime - vipDBInfoBean.time <= 0) {//vip has expired now
                    holder.timeView.setVisibility(View.VISIBLE);
                    holder.timeView.setText(R.string.expired);
                } else if (vipDBInfoBean.endTime - vipDBInfoBean.time >= 3 * 24 * 60 * 60) {
                    holder.timeView.setVisibility(View.GONE);
                } else { //vip will expire within three days
                    holder.timeView.setVisibility(View.VISIBLE);
                    holder.timeView.setText(R.string.in_three_days);
                }
            }
            // The renew icon appears only on the selected non-footer row. Every other path hides
            // it, so a recycled holder never keeps a stale icon.
            if (position == selectedIndex) {
                if (!vipDBInfoBean.mIsFooter) {
                    holder.renewIconView.setVisibility(View.VISIBLE);
                } else {
                    holder.renewIconView.setVisibility(View.GONE);
                }
                holder.itemView.setBackgroundResource(R.drawable.purchase_item_select_bg);
            } else {
                holder.renewIconView.setVisibility(View.GONE);
                holder.itemView.setBackgroundResource(R.drawable.purchase_item_unselect_bg);
            }
            // The position is captured at bind time. It stays correct because each selection
            // change rebinds all rows.
            holder.itemView.setOnClickListener(v -> onPositionClicked(position, v));

        }
    }

    @Override
    public int getItemCount() {
        return positions != null ? positions.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull PositionViewHolder holder, int position) {
        bindPosition(holder, position);
    }

    @NonNull
    @Override
    public PositionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public static class PositionViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public TextView timeView;
        public ImageView renewIconView;

        public PositionViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_iv);
            nameView = itemView.findViewById(R.id.item_name_tv);
            timeView = itemView.findViewById(R.id.item_time_tv);
            renewIconView = itemView.findViewById(R.id.renew_icon);
        }
    }
}
