/*
 * Drives the start-live screen's list of rooms. Each row shows a name, an icon and an expiry
 * state, and can be renamed in place; it can be checked when its endTime is still ahead of its
 * time. Selection is a set of room ids, seeded from VipRepository.getSelectedApps or else from
 * every unexpired room, and changed by taps, selectAll, clearSelection and selectIds. Renaming
 * flows from setSelectedPosition, which makes the next bind open an editor, through the Done key
 * or commitEdit to startRename and a background server call, then back to renameItem on the main
 * thread.
 */
package com.sollevia.jikelive.main.start;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.R;
import com.sollevia.image.ImageLoader2;
import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.data.request.EditLiveNameRequest;
import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.holder.ColumnInfo;
import com.sollevia.jikelive.main.repository.VipRepository;
import com.sollevia.jikelive.main.statistics.EventTracker;
import com.sollevia.kxqp.gs.util.ThreadUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

//开始直播页面 适配器
public class StartLiveAdapter extends RecyclerView.Adapter {


    private Context context;
    private List<VipDBInfoBean> items;
    private HashSet<Integer> selectedIds;
    private OnItemActionListener itemActionListener;
    private OnSelectionChangedListener selectionListener;
    /**
     * -1 means no row is being edited; any other value makes bindItemView show the editor for that
     * position.
     */
    private int selectedPosition = -1;  //正在被编辑重命名的位置
    /**
     * The editor last opened by showEditor; commitEdit reads it and renameItem clears it.
     */
    private EditText editText;
    /**
     * 24 * 3600 * 3 = 259200, compared against endTime - time in bindItemView. With a difference
     * of 100000 the row shows the will-expire label; with 300000 it does not.
     */
    private long expireThresholdMillis = 24 * 3600 * 3;   //倒计时少于3天就要显示有效的

    /**
     * Uses the stored selection when it has any ids. Otherwise it pre-checks every room with an id
     * above zero whose endTime is after its time. setItems later fills this same list in place, so
     * it must be non-null and mutable for that call.
     */
    public StartLiveAdapter(Context context, List<VipDBInfoBean> items) {
        this.context = context;
        this.items = items;
        selectedIds = new HashSet<>(VipRepository.getInstance().getSelectedApps());
        if (selectedIds.size() == 0 && items != null && items.size() > 0) {
            for (VipDBInfoBean bean : items) {
                if (bean.id > 0) {
                    if ((bean.endTime - bean.time) > 0) selectedIds.add(bean.id);
                }
            }
        }
    }

    /**
     * Static, so every adapter instance shares it: while one rename request is in flight,
     * startRename on any instance returns without doing anything.
     */
    private static volatile boolean isRenaming = false;

    /**
     * Runs on a background thread and blocks on execute(). Only a successful response schedules
     * onRenameFinished on the main thread; an unsuccessful response or an IOException leaves the
     * list as it was. The finally block clears the flag in every case, so a later rename can
     * proceed.
     */
    private void renameOnServer(final int id, final String name, final int position) {
        isRenaming = true;
        EditLiveNameRequest slr = new EditLiveNameRequest(id, name);
        try {
            if (ApiClientFactory.getInstance().createApi(context, 15000, 15000, "https://api.service.example")
                    .editLiveName(slr).execute().isSuccessful()) {
                isRenaming = false;
                ThreadUtils.runOnMainThread(() -> onRenameFinished(name, position));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            isRenaming = false;
        }
    }

    /**
     * Shows the new name in a toast, writes it into the row and ends editing through renameItem,
     * then posts a ColumnInfo event on the EventBus.
     */
    private void onRenameFinished(String name, int position) {
        Toast.makeText(context, name, Toast.LENGTH_SHORT).show();
        renameItem(position, name);
        org.greenrobot.eventbus.EventBus.getDefault().post(new ColumnInfo());
    }

    /**
     * Ignores the request when a rename is already running or the name is empty. It sets the flag
     * before scheduling, so a second Done press or commitEdit that arrives before the background
     * task starts is also rejected.
     */
    private synchronized void startRename(final String name, final int id, final int position) {
        if (isRenaming) return;
        if (TextUtils.isEmpty(name)) return;
        isRenaming = true;
        //调用重命名的接口
        ThreadUtils.runOnBackground(() -> renameOnServer(id, name, position));
    }

    //按下回车后开始重命名
    private void showEditor(final EditText editExt, final int itemId, final int position) {
        // Records the editor for commitEdit and wires the Done action to startRename with the
        // row's id and position. It then moves the cursor to the end of the current name, focuses
        // the field and asks the input method to show the keyboard. Returning false from the
        // action handler leaves the default Done handling in place.
        EventTracker.trackFirstRoomRename();
        editText = editExt;
        editExt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String s = v.getText().toString();
                    startRename(s, itemId, position);
                }
                return false;
            }
        });
        Editable text = editExt.getText();
        Selection.setSelection(text, text.length());
        editExt.setSelection(text.length());
        editExt.postInvalidate();
        editExt.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editExt, 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemView(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItemView((LiveItemViewHolder) viewHolder, i);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns 0 for a null list; countAvailableItems iterates items directly and needs them
     * non-null.
     */
    public int getAvailableCount() {
        return items != null ? countAvailableItems() : 0;
    }

    /**
     * Counts rooms with an id above zero whose endTime is after time, the same rule that makes a
     * row checkable.
     */
    public int countAvailableItems() {
        int cnt = 0;
        for (VipDBInfoBean bean : items) {
            if (bean.id > 0) {
                if (bean.endTime > bean.time) cnt++;
            }
        }
        return cnt;
    }

    public LiveItemViewHolder createItemView(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.start_live_rv_item, viewGroup, false);
        return new LiveItemViewHolder(itemView);
    }

    //全选
    public void selectAll() {
        // Adds only unexpired rooms with an id above zero, so expired rows are never checked by
        // this path. The listener gets the size of the whole set, including ids added earlier.
        if (selectedIds == null || items == null) return;

        for (VipDBInfoBean vipDBInfoBean : items) {
            if (vipDBInfoBean.id > 0) {
                if ((vipDBInfoBean.endTime - vipDBInfoBean.time) > 0) selectedIds.add(vipDBInfoBean.id);
            }
        }

        if (selectionListener != null) {
            selectionListener.onSelectedCountChanged(selectedIds.size());
        }

        notifyDataSetChanged();
    }

    //取消全选
    public void clearSelection() {
        // Empties the set, reports 0 to the listener and rebinds so every check icon resets.
        if (selectedIds != null) {
            selectedIds.clear();
            if (selectionListener != null) {
                selectionListener.onSelectedCountChanged(0);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Marks one row for in-place renaming; the rebind makes bindItemView swap that row's name
     * label for its editor and open it. Positions at or beyond the list size are ignored, and
     * setting the current position again does nothing.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        if (items == null || position >= items.size()) return;
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Finishes a rename without the Done key by reading the open editor's text and renaming the
     * room at selectedPosition. Empty text and rooms whose id is not above zero are skipped.
     */
    public void commitEdit() {
        if (selectedPosition > -1 && editText != null && items != null && items.size() > selectedPosition) {
            String s = editText.getText().toString();
            VipDBInfoBean liveInfo = items.get(selectedPosition);
            if (TextUtils.isEmpty(s)) return;
            if (liveInfo == null || liveInfo.id <= 0) return;
            startRename(s, liveInfo.id, selectedPosition);
        }
    }

    /**
     * Runs on the main thread after a successful server rename. Besides storing the name, it
     * resets the edit state, so the rebind shows the name label again instead of the editor.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void renameItem(int position, String name) {
        if (items == null || position >= items.size() || TextUtils.isEmpty(name)) return;
        items.get(position).name = name;
        selectedPosition = -1;
        editText = null;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void removeItem(int position) {
        if (items == null || position >= items.size()) return;
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Runs showEditor later on the main thread, delayed by 100 through ThreadUtils, so focus and
     * the keyboard are requested after the current bind has returned. Each bind of the edited row
     * schedules it again.
     */
    public void startEditing(final EditText editExt, final int itemId, final int position) {
        ThreadUtils.runOnMainThreadDelayed(() -> showEditor(editExt, itemId, position), 100);
    }

    /**
     * Sets every view a recycled holder may carry. The footer hides the check icon, editor and
     * expiry label, and drops any long-press listener left from a regular row. A regular row with
     * endTime - time above zero is checkable and shows the will-expire label only below the
     * threshold. Any other room is dimmed to half alpha, loses its check icon and shows a disabled
     * already-expired label.
     */
    public void bindItemView(@NonNull LiveItemViewHolder holder, final int position) {
        final VipDBInfoBean bean = items.get(position);
        if (bean != null) {
            if (bean.mIsFooter) {
                holder.selectView.setVisibility(View.GONE);
                holder.nameView.setText(R.string.add_new_live);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.iconView.setAlpha(1.0F);
                holder.iconView.setImageResource(R.drawable.add_new_live_icon);
                holder.editView.setVisibility(View.GONE);
                holder.expireView.setVisibility(View.GONE);
                holder.itemView.setOnLongClickListener(null);
            } else {
                holder.nameView.setText(bean.name);
                holder.editView.setText(bean.name);
                if ((bean.endTime - bean.time) > 0) {
                    long leftTime = bean.endTime - bean.time;       //多少秒
                    if (leftTime < expireThresholdMillis) {
                        holder.expireView.setVisibility(View.VISIBLE);
                        holder.expireView.setEnabled(true);
                        holder.expireView.setText(R.string.will_expire);
                    } else {
                        holder.expireView.setVisibility(View.GONE);
                    }
                    holder.selectView.setVisibility(View.VISIBLE);
                    holder.selectView.setImageResource(selectedIds.contains(bean.id) ? R.drawable.start_live_select : R.drawable.start_live_unselect);
                    holder.iconView.setAlpha(1.0f);
                } else {
                    holder.selectView.setVisibility(View.GONE);
                    holder.iconView.setAlpha(0.5f);
                    holder.expireView.setVisibility(View.VISIBLE);
                    holder.expireView.setEnabled(false);
                    holder.expireView.setText(R.string.already_expired);
                }
                new ImageLoader2().loadUrl(new WeakReference<>(context), bean.iconUrl, holder.iconView);
                // Only the row at selectedPosition shows the editor; all other rows show the plain
                // name.
                if (selectedPosition == position) {
                    holder.editView.setVisibility(View.VISIBLE);
                    startEditing(holder.editView, bean.id, position);
                    holder.nameView.setVisibility(View.GONE);
                } else {
                    holder.editView.setVisibility(View.GONE);
                    holder.nameView.setVisibility(View.VISIBLE);
                }
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (itemActionListener != null) {
                            itemActionListener.onItemLongClick(position, bean.endTime, bean.time, bean.id);
                        }
                        // Returning true consumes the long press, so the click listener does not
                        // fire when the finger lifts.
                        return true;
                    }
                });
            }
            // Set for both kinds of row. The footer and expired rooms go to the action listener,
            // while an unexpired room toggles its id, reports the new count and rebinds to refresh
            // its icon.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.mIsFooter) {
                        if (itemActionListener != null) {
                            itemActionListener.onItemClick(bean);
                        }
                    } else {
                        if ((bean.endTime - bean.time) > 0) {
                            if (selectedIds.contains(bean.id)) {
                                selectedIds.remove(bean.id);
                            } else {
                                selectedIds.add(bean.id);
                            }

                            if (selectionListener != null) {
                                selectionListener.onSelectedCountChanged(selectedIds.size());
                            }

                            notifyDataSetChanged();
                        } else {
                            if (itemActionListener != null) {
                                itemActionListener.onItemClick(bean);
                            }
                        }
                    }
                }
            });
        }
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        itemActionListener = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionListener = listener;
    }

    /**
     * Merges the given ids into the current selection without calling the selection listener; sIds
     * must be non-null.
     */
    public void selectIds(HashSet<Integer> sIds) {
        if (selectedIds != null) {
            selectedIds.addAll(sIds);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents of the list the adapter already holds, which is the list given to the
     * constructor, so that list changes too. newItems must be non-null because addAll runs before
     * the check. Unexpired rooms are pre-checked only when the set is still empty.
     */
    public void setItems(List<VipDBInfoBean> newItems) {
        items.clear();
        items.addAll(newItems);
        if (selectedIds.size() == 0 && newItems != null && newItems.size() > 0) {
            for (VipDBInfoBean bean : newItems) {
                if (bean.id > 0) {
                    if ((bean.endTime - bean.time) > 0) selectedIds.add(bean.id);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live set, so later taps keep changing what the caller holds.
     */
    public HashSet<Integer> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Walks the list in order and keeps beans whose id is in the set; ids of rooms no longer in
     * the list find no bean and are skipped.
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
     * editView and nameView occupy the same place in the row, and bindItemView shows only one of
     * them at a time.
     */
    public static class LiveItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public EditText editView;
        public TextView expireView;
        private ImageView selectView;

        public LiveItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_name_tv);
            selectView = itemView.findViewById(R.id.select_ic);
            editView = itemView.findViewById(R.id.item_name_etv);
            iconView = itemView.findViewById(R.id.item_iv);
            expireView = itemView.findViewById(R.id.item_bottom_expire_tv);
        }
    }

    //点击事件 重命名还是发起直播
    public interface OnItemActionListener {
        /**
         * Passes the row position, the room's endTime and time, and its id, so the receiver can
         * act without looking the bean up again.
         */
        void onItemLongClick(int position, long endTime, long time, int roomId);

        /**
         * Called for the footer and for expired rooms; taps on unexpired rooms toggle selection
         * instead.
         */
        void onItemClick(VipDBInfoBean bean);
    }

    //选中数量变化
    public interface OnSelectionChangedListener {
        /**
         * Gets the size of the whole selected-id set after taps, selectAll and clearSelection, but
         * not after selectIds or setItems.
         */
        void onSelectedCountChanged(int count);
    }
}
