/*
 * Small modal loading dialog: a fixed 82 by 82 dp window showing a text line and a ProgressWheel
 * in one caller-chosen colour. The constructor inflates the layout and finds its views but does
 * not attach them. onCreate, which runs on the first show(), sizes the window and sets the
 * content. showMessage therefore shows the dialog before filling in text and colour. Neither the
 * back key nor a touch outside closes it, so callers must call dismiss.
 */
package com.galtenor.feedback.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenor.feedback.R;
import com.sollevia.base.base.view.ProgressWheel;
import com.sollevia.base.utils.DensityUtils;

public class LoadingDialog extends Dialog {
    private TextView titleView;
    private View contentView;
    private int heightDp = 82;
    private int widthDp = 82;
    private ProgressWheel progressWheel;

    //屏蔽返回键
    final OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes back on both down and up events so the dialog stays open; other keys return
            // false and get default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        }
    };

    public LoadingDialog(Context context) {
        super(context, R.style.feedback_theme_dialog_feedback);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with no parent, so its size comes only from the layout params set in onCreate.
        contentView = LayoutInflater.from(context).inflate(R.layout.feedback_dialog_loading, null, false);
        titleView = contentView.findViewById(R.id.tv_title);
        setCanceledOnTouchOutside(false);
        // The shaped drawable replaces the window background and gives the dialog its visible
        // frame.
        Drawable colorDrawable = context.getResources().getDrawable(R.drawable.feedback_shape_progress);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(colorDrawable);
        }
        progressWheel = contentView.findViewById(R.id.pw_progress);
    }

    /**
     * show() comes first so the content is attached on the first call; the same colour int then
     * tints both the text and the wheel bar.
     */
    public void showMessage(String message, int color) {
        show();
        if (titleView != null) {
            titleView.setText(message);
            titleView.setTextColor(color);
        }
        if (progressWheel != null) {
            progressWheel.setBarColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Context context = getContext();
            setOnKeyListener(keyListener);
            // The dp sizes are converted for this context, and the same pixel values go to both
            // the window attributes and the content layout params, so window and content match.
            int width = DensityUtils.dpToPx(context, widthDp);
            int height = DensityUtils.dpToPx(context, heightDp);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = width;
            params.height = height;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            setContentView(contentView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
