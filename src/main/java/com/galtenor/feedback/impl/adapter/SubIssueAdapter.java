/*
 * Shows second-level issue types using all of IssueAdapter's selection and styling, differing only
 * in the row layout, which must still hold a tv_issue TextView.
 */
package com.galtenor.feedback.impl.adapter;

import android.content.Context;

import com.galtenor.feedback.R;

import java.util.Collection;

/**
 * description :提供二级问题类型的列表适配器
 */

public class SubIssueAdapter extends IssueAdapter {

    public SubIssueAdapter(Context context, Collection<String> data, int selectedColor, int normalColor) {
        super(context, data, selectedColor, normalColor);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.feedback_item_sub_issue;
    }
}
