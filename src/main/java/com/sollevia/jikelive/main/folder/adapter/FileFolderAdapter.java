/*
 * Shows folder entries in a RecyclerView and tracks a multi-select mode. Outside that mode a row
 * click goes to the OnItemClickListener. Inside it the click toggles the row in selectedItems and
 * selectedNames, which bindItem reads to draw the check icon. clearSelection then drops the
 * selected entries from the shown list and leaves the mode. items is the list given to the
 * constructor, and setItems refills that same list in place, so the caller's list changes with it.
 */
package com.sollevia.jikelive.main.folder.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.R;
import com.sollevia.image.ImageLoader2;
import com.sollevia.jikelive.main.data.FileFolderItemData;
import com.sollevia.jikelive.main.net.ByteFormatter;
import com.sollevia.jikelive.main.net.DateFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileFolderAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<FileFolderItemData> items;
    private OnItemClickListener listener;

    private boolean selectionMode = false;
    private List<FileFolderItemData> selectedItems = new ArrayList<>();
    /**
     * Selection is keyed by item name, since toggleSelection and bindItem test names. Two entries
     * with the same name therefore show the same check state, while selectedItems keeps the
     * objects for getSelectedItems and for removal.
     */
    private HashMap<String, String> selectedNames = new HashMap<>();

    public FileFolderAdapter(Context context, List<FileFolderItemData> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<FileFolderItemData> data) {
        // The existing list is refilled rather than replaced; data is adopted as-is only when no
        // list was given.
        if (items != null) {
            items.clear();
            items.addAll(data);
        } else {
            items = data;
        }
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean b) {
        selectionMode = b;

        // Entering selection mode starts with nothing chosen. Leaving it keeps the chosen items,
        // so getSelectedItems still returns them afterwards.
        if (selectionMode) {
            selectedItems.clear();
            selectedNames.clear();
        }

        notifyDataSetChanged();
    }

    public List<FileFolderItemData> getSelectedItems() {
        return selectedItems;
    }

    public void toggleSelection(FileFolderItemData item, int position) {
        // A second tap on the same row undoes the first: a present name is removed from both
        // collections, and an absent one is added to both.
        if (selectedNames.containsKey(item.name)) {
            selectedNames.remove(item.name);
            selectedItems.remove(item);
        } else {
            selectedNames.put(item.name, item.name);
            selectedItems.add(item);
        }
        notifyItemChanged(position);
    }

    public void clearSelection() {
        if (selectedItems == null || items == null || selectedItems.size() <= 0 || items.size() <= 0) {
            return;
        }

        // Items are removed only when every selected item is still in the list. If any selected
        // item is no longer there, the selection and the mode stay as they are.
        if (items.containsAll(selectedItems)) {
            items.removeAll(selectedItems);
            selectedItems.clear();
            selectedNames.clear();
            selectionMode = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (items != null) {
            size = items.size();
        }
        return size;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(((ViewHolder) holder), position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.folder_item_layout, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItem(final ViewHolder holder, final int pos) {
        // Positions outside the current list are ignored, leaving the holder as it was last bound.
        if (pos < 0 || pos >= items.size()) {
            return;
        }

        final FileFolderItemData ffid = items.get(pos);
        //select icon
        holder.selectIcon.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        holder.selectIcon.setImageResource(
                selectedNames.containsKey(ffid.name) ? R.drawable.item_selected_ic : R.drawable.item_unselect_ic);

        String type = ffid.type;
        // Type "dir" shows a folder icon, the child count such as "5项" and the enter arrow, with
        // no time. Every other type shows its size and modification time. It uses the thumbnail
        // when smallPicUrl is non-empty and the folder icon otherwise.
        switch (type) {
            case "dir":
                holder.itemIcon.setImageResource(R.drawable.ic_folder);
                holder.timeText.setVisibility(View.GONE);
                holder.enterIcon.setVisibility(View.VISIBLE);
                holder.descText.setText(ffid.subFileCount + "项");
                break;
            default:
                if (!TextUtils.isEmpty(ffid.smallPicUrl)) {
                    ImageLoader2 il = new ImageLoader2();
                    // The context is passed to the loader inside a WeakReference, and ic_folder is
                    // used as its placeholder.
                    il.loadUrlWithPlaceholder(new WeakReference<>(context), ffid.smallPicUrl,
                            holder.itemIcon, R.drawable.ic_folder);
                } else {
                    holder.itemIcon.setImageResource(R.drawable.ic_folder);
                }
                holder.timeText.setVisibility(View.VISIBLE);
                holder.enterIcon.setVisibility(View.GONE);
                holder.descText.setText(ByteFormatter.formatSize(ffid.size));
                holder.timeText.setText(DateFormatter.formatDateTime(ffid.modifyTime));
                break;
        }
        holder.nameText.setText(ffid.name);
        // The lambda captures pos at bind time, and toggleSelection uses that value for
        // notifyItemChanged.
        holder.itemView.setOnClickListener(view -> onItemClicked(ffid, pos, view));
    }

    private void onItemClicked(FileFolderItemData item, int pos, View v) {
        // With no listener set, clicks do nothing, and that includes selection toggles.
        if (listener == null) {
            return;
        }

        if (selectionMode) {
            toggleSelection(item, pos);
        } else {
            listener.onItemClick(item);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(FileFolderItemData item);
    }

    /**
     * Looks up the six row views once per inflated row, so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectIcon, itemIcon, enterIcon;
        public TextView nameText, descText, timeText;

        public ViewHolder(View itemView) {
            super(itemView);

            selectIcon = itemView.findViewById(R.id.select_iv);
            itemIcon = itemView.findViewById(R.id.item_iv);
            nameText = itemView.findViewById(R.id.item_name_tv);
            descText = itemView.findViewById(R.id.item_desc);
            timeText = itemView.findViewById(R.id.item_time_tv);
            enterIcon = itemView.findViewById(R.id.item_enter_ic);
        }
    }
}
