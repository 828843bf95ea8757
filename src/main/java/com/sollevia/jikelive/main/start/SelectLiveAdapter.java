/*
 * Shows the account's live rooms as a checkable list and keeps the checked ones as a set of bean
 * ids rather than positions. Tapping a regular row toggles its id, reports the new count to an
 * OnSelectedCountListener and rebinds every row so the check icons follow the set. The footer row
 * opens MainActivity with "to_add_live" instead. selectAll, clearSelection and the constructors
 * change the same set, and getSelectedItems maps it back to beans in list order.
 */
package com.sollevia.jikelive.main.start;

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
import com.sollevia.jikelive.main.MainActivity;
import com.sollevia.jikelive.main.data.VipDBInfoBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

//直播APP列表 适配器
public class SelectLiveAdapter extends RecyclerView.Adapter {


    /**
     * Receives the size of the selected-id set after each change made through this adapter.
     */
    public interface OnSelectedCountListener {
        void onSelectedCountChanged(int count);
    }

    private List<VipDBInfoBean> items;
    /**
     * Holds ids, not positions, so a selection does not depend on where a row sits; duplicates
     * collapse because it is a set.
     */
    private HashSet<Integer> selectedIds;
    private Context context;
    private OnSelectedCountListener selectionListener;

    /**
     * Starts with every bean whose id is above zero selected; a null or empty list leaves the set
     * empty.
     */
    public SelectLiveAdapter(List<VipDBInfoBean> items, Context context) {
        this.context = context;
        this.items = items;
        selectedIds = new HashSet<>();
        if (items != null && items.size() > 0) {
            for (VipDBInfoBean bean : items) {
                if (bean.id > 0) selectedIds.add(bean.id);
            }
        }
    }

    /**
     * Clones the given set so toggles here do not alter the caller's set; hashSet must be
     * non-null.
     */
    public SelectLiveAdapter(List<VipDBInfoBean> items, HashSet<Integer> hashSet, Context context) {
        this.context = context;
        this.items = items;
        selectedIds = (HashSet<Integer>) hashSet.clone();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemView(viewGroup, i);
    }

    public SelectItemViewHolder createItemView(@NonNull ViewGroup viewGroup, int i) {
        View holder = LayoutInflater.from(context).inflate(R.layout.start_or_close_item, viewGroup, false);
        return new SelectItemViewHolder(holder);
    }

    /**
     * Empties the set, reports 0 and rebinds all rows so every check icon turns off.
     */
    public void clearSelection() {
        if (selectedIds != null) {
            selectedIds.clear();
            if (selectionListener != null) {
                selectionListener.onSelectedCountChanged(0);
            }

            notifyDataSetChanged();
        }
    }

    //全选列表
    public void selectAll() {
        // Adds the id of every non-footer bean. Ids already present stay once, so the reported
        // count is the number of distinct selected ids.
        if (selectedIds == null || items == null) return;

        for (VipDBInfoBean vipDBInfoBean : items) {
            if (!vipDBInfoBean.mIsFooter) {
                selectedIds.add(vipDBInfoBean.id);
            }
        }

        if (selectionListener != null) {
            selectionListener.onSelectedCountChanged(selectedIds.size());
        }

        notifyDataSetChanged();
    }

    /**
     * Reports the current count right away, so a newly attached listener starts in step with the
     * selection.
     */
    public void setSelectionListener(OnSelectedCountListener listener) {
        selectionListener = listener;
        if (selectedIds != null && listener != null) {
            listener.onSelectedCountChanged(selectedIds.size());
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((SelectItemViewHolder) viewHolder, i);
    }

    /**
     * Rows are recycled, so each branch sets every view it uses. The footer hides the check icon
     * and shows the add-new entry. A regular row shows its name, loads its icon through a weak
     * context reference and picks the check drawable from selectedIds.
     */
    public void bindItem(@NonNull SelectItemViewHolder viewHolder, final int i) {
        final VipDBInfoBean bean = items.get(i);
        if (bean != null) {
            if (bean.mIsFooter) {
                viewHolder.nameView.setText(R.string.add_new_live);
                viewHolder.iconView.setImageResource(R.drawable.add_new_live_icon);
                viewHolder.selectView.setVisibility(View.INVISIBLE);
                viewHolder.itemView.setOnClickListener(null);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到主页面 添加直播
                        MainActivity.start(context, "to_add_live");
                    }
                });
            } else {
                viewHolder.nameView.setText(bean.name);
                new ImageLoader2().loadUrl(new WeakReference<Context>(context), bean.iconUrl, viewHolder.iconView);
                viewHolder.selectView.setVisibility(View.VISIBLE);
                viewHolder.selectView.setImageResource(selectedIds.contains(bean.id) ? R.drawable.start_live_select : R.drawable.start_live_unselect);
                // The listener captures the bean from this bind, so a tap toggles the id that was
                // shown in the row when it was bound.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bean.mIsFooter) {
                            MainActivity.start(context, "to_add_live");
                        } else {
                            //勾选框
                            if (selectedIds.contains(bean.id)) {
                                selectedIds.remove(bean.id);
                            } else {
                                selectedIds.add(bean.id);
                            }

                            if (selectionListener != null) {
                                selectionListener.onSelectedCountChanged(selectedIds.size());
                            }

                            // Rebinding everything is what refreshes the tapped row's check icon.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class SelectItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView selectView;
        private ImageView iconView;
        private TextView nameView;

        public SelectItemViewHolder(View itemView) {
            super(itemView);
            selectView = itemView.findViewById(R.id.select_ic);
            iconView = itemView.findViewById(R.id.item_iv);
            nameView = itemView.findViewById(R.id.item_name_tv);
        }
    }

    /**
     * Walks items in order and keeps those whose id is in the set. With items A(1), B(2), C(3) and
     * ids {3, 1}, the result is [A, C]; ids with no matching bean are skipped.
     */
    public ArrayList<VipDBInfoBean> getSelectedItems() {
        ArrayList<VipDBInfoBean> selectedItems = new ArrayList<>();
        if (selectedIds != null && !selectedIds.isEmpty()) {
            for (VipDBInfoBean bean : items) {
                if (selectedIds.contains(bean.id)) {
                    selectedItems.add(bean);
                }
            }
        }
        return selectedItems;
    }

    /**
     * Returns the adapter's own set, not a copy, so changes made by the caller show up on the next
     * bind.
     */
    public HashSet<Integer> getSelectedIds() {
        return selectedIds;
    }
}
