/*
 * Lists first-level issue types as text rows in which one row, the first by default, shows as
 * selected. Each newly inflated row gets a state-based background and text color built from the
 * selected and normal colors. Binding then sets only the text and the selected flag, and the look
 * follows from that flag. setSelectedIndex and updateItems change the state and call
 * notifyDataSetChanged so the list rebinds. Subclasses can change the row layout through
 * getItemLayout, which must still hold a TextView with id tv_issue.
 */
package com.galtenor.feedback.impl.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtenor.feedback.R;
import com.sollevia.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * description : 提供一级问题类型的列表适配器
 */

public class IssueAdapter extends BaseAdapter {

    protected Context context;
    protected List<String> items = new ArrayList<>();
    /**
     * Position of the highlighted row. It is not range-checked, so a value outside the list leaves
     * every row unselected, and updateItems keeps it as it is.
     */
    private int selectedIndex = 0;
    private int selectedColor;
    private int normalColor;

    public IssueAdapter(Context context, Collection<String> data, int selectedColor,
                        int normalColor) {
        this.context = context;

        // A null collection leaves the list empty instead of failing.
        if (data != null) {
            items.addAll(data);
        }
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IssueViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(getItemLayout(), null, false);

            TextView label = (TextView) convertView.findViewById(R.id.tv_issue);

            holder = new IssueViewHolder();
            holder.label = label;
            // Background and colors are built per inflated view, not per bind; recycled views keep
            // them and only their selected state changes.
            holder.label.setBackgroundDrawable(createBackground());
            holder.label.setTextColor(createTextColors());

            convertView.setTag(holder);
        } else {
            holder = (IssueViewHolder) convertView.getTag();
        }

        holder.label.setText(items.get(position));
        // Toggling selected makes the StateListDrawable and ColorStateList switch between the two
        // looks.
        holder.label.setSelected(position == selectedIndex);

        return convertView;
    }

    /**
     * 更新问题类型列表
     *
     * @param items 待更新的列表
     */
    public void updateItems(Collection<String> items) {
        // null is ignored without notifying, while an empty collection clears the list.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置当前所选问题类型的位置
     *
     * @param selectedIndex 位置
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * 获取当前所选问题类型的位置
     *
     * @return 位置
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 创建问题类型列表项的背景
     *
     * @return 返回创建出来的背景对象
     */
    protected Drawable createBackground() {
        StateListDrawable bg = new StateListDrawable();

        // The cast requires this resource to inflate to a GradientDrawable, otherwise a
        // ClassCastException is thrown.
        GradientDrawable selected = (GradientDrawable) context.getResources().getDrawable(R.drawable.feedback_bg_item_issue_selected);
        selected.setStroke(DensityUtils.dpToPx(context, 1), selectedColor);
        // & binds tighter than |, so the fill keeps the selected color's RGB and forces alpha to
        // 0x22; for example 0xFF3F51B5 becomes 0x223F51B5, a faint tint under the full-color
        // border.
        selected.setColor(0x22000000 | selectedColor & 0x00FFFFFF);

        GradientDrawable normal = (GradientDrawable) context.getResources().getDrawable(R.drawable.feedback_bg_item_issue_normal);
        normal.setStroke(DensityUtils.dpToPx(context, 1), normalColor);

        // States match in the order they were added, so the selected entry must come before the
        // empty set, which matches any state and serves as the fallback.
        bg.addState(new int[]{android.R.attr.state_selected}, selected);
        bg.addState(new int[]{}, normal);
        return bg;
    }

    /**
     * 创建问题类型列表项的文字颜色
     *
     * @return 返回创建出来的文字颜色
     */
    protected ColorStateList createTextColors() {
        // The same ordering rule applies here: selected first, with the empty set as the default.
        int[][] states = {new int[]{android.R.attr.state_selected}, new int[]{}};
        int[] colors = {selectedColor, normalColor};

        return new ColorStateList(states, colors);
    }

    /**
     * 返回适配器使用的条目样式
     *
     * @return 条目布局的资源id
     */
    protected int getItemLayout() {
        return R.layout.feedback_item_issue;
    }

    class IssueViewHolder {
        TextView label;
    }
}
