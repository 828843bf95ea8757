/*
 * Click listener fixed to one list position: each click passes that position and the clicked view
 * to a shared callback, so one callback can serve many rows.
 */
package com.sollevia.ui.click;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    final OnItemClickCallback listener;
    final int position;

    public PositionClickListener(OnItemClickCallback listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A null callback fails here, on click, rather than at construction.
        listener.onItemClick(position, v);
    }

    public interface OnItemClickCallback {
        /**
         * item 的点击响应方法
         *
         * @param position 客户点击的 item 列表项的位置信息
         * @param view     客户点击列表项中的控件，可用于二次判断
         */
        void onItemClick(int position, View view);
    }
}
