/*
 * Supplies a list of help text rows, each a TextView with one shared background whose 1 dp border
 * takes the given text color. The constructor copies the strings and prepares the background once.
 * getView inflates a row or reuses a recycled one, then sets the text, background and color again
 * on every call.
 */
package com.galtenor.feedback.impl.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
 * description : 提供帮助列表的列表适配器
 */

public class HelpAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds its own copy of the strings, so later changes to the caller's collection are not seen,
     * and no method replaces them.
     */
    private List<String> items = new ArrayList<>();
    private int textColor;
    private Drawable background;

    public HelpAdapter(Context context, Collection<String> data, int textColor) {
        this.context = context;

        // data must not be null, since addAll on null throws.
        items.addAll(data);
        this.textColor = textColor;

        background = context.getResources().getDrawable(R.drawable.feedback_bg_item_help);
        // The border is set only when the resource inflates to a GradientDrawable; any other
        // drawable is used unchanged.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setStroke(DensityUtils.dpToPx(context, 1), this.textColor);
        }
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
        HelpViewHolder holder = null;
        // A row is inflated only when no recycled view is offered; a recycled view carries its
        // holder in its tag, so findViewById runs once per row view.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.feedback_item_help, null, false);

            TextView label = (TextView) convertView.findViewById(R.id.tv_help);

            holder = new HelpViewHolder();
            holder.label = label;

            convertView.setTag(holder);
        } else {
            holder = (HelpViewHolder) convertView.getTag();
        }

        holder.label.setText(items.get(position));
        holder.label.setBackgroundDrawable(background);
        holder.label.setTextColor(textColor);

        return convertView;
    }

    /**
     * 通过位置返回字符串内容,超出范围返回空
     *
     * @param position 内容的位置
     * @return 字符串内容
     */
    public String getText(int position) {
        // Unlike getItem, which throws for a bad position, this returns null for any index outside
        // 0..size-1, such as -1 or size.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    class HelpViewHolder {
        TextView label;
    }
}
