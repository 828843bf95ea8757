/*
 * Share-target popup anchored to the bottom of the window, inflated from dialog_share and made
 * focusable at full width. Each child of share_items gets a click listener that dismisses the
 * popup, then reports the view and its index to the current listener. The cancel view only
 * dismisses. Call setOnShareItemClickListener before show(); taps with no listener set just close
 * the popup.
 */
package com.sollevia.jikelive.main.share;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sollevia.binding.R;

/**
 * Bottom chooser of share targets (0 QQ, 1 QQ zone, 2 WeChat, 3 moments). A tap dismisses it and
 * hands the item and its position to the listener; cancel only dismisses.
 */
public class ShareDialog extends PopupWindow {

    public interface OnShareItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnShareItemClickListener listener;

    public ShareDialog(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.dialog_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent ColorDrawable (colour 0) as the window background, so only the layout's
        // own background shows.
        setBackgroundDrawable(new ColorDrawable(0));
        ViewGroup items = getContentView().findViewById(R.id.share_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            // The index among share_items' children is the position reported, so reordering those
            // views in the layout changes which target each position means.
            final int position = i;
            items.getChildAt(i).setOnClickListener(v -> {
                // Dismissed first, so the listener runs after the popup has begun closing and can
                // open other UI.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            });
        }
        getContentView().findViewById(R.id.share_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnShareItemClickListener(OnShareItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // The anchor serves only to find the window; the popup sits at the bottom edge with no
        // offset.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
