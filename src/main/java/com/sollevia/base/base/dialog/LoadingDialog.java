/*
 * Loading dialog that neither the back key nor an outside touch dismisses. The constructor
 * inflates the layout, sets a background drawable and the progress wheel color. onCreate, which
 * runs on first show, blocks the back key, sizes the window to a fixed square converted from dp
 * and installs the inflated view. Exceptions in either step are caught and ignored, leaving that
 * part of the setup undone.
 */
package com.sollevia.base.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenor.library.R;
import com.sollevia.base.utils.DensityUtils;
import com.sollevia.base.base.view.ProgressWheel;

/**
 * Loading影藏与显示
 */

public class LoadingDialog extends Dialog {


    /**
     * Sizes are in dp; onCreate converts them to pixels for the current screen density.
     */
    private int dialogHeight = 82;
    private int dialogWidth = 82;
    private TextView titleView;
    private View loadingView;

    public LoadingDialog(Context context) {
        super(context, R.style.theme_dialog_no_title2);
        try {
            setupView(context);
        } catch (Exception ignored) {
        }
    }

    /**
     * 进度条配置
     *
     * @param context
     */
    private void setupView(Context context) {
        loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_loading_progress, null, false);
        titleView = loadingView.findViewById(R.id.title);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        // 背景色
        Drawable drawable = context.getResources().getDrawable(R.drawable.bg_dialog_loading_progress);
        getWindow().setBackgroundDrawable(drawable);
        ProgressWheel progressWheel = loadingView.findViewById(R.id.progress);
        // The bar color is set in code after inflation, replacing any color the layout gives.
        progressWheel.setBarColor(Color.rgb(255, 200, 13));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Context context = getContext();

            // Consuming BACK here means the back key never cancels the dialog; other keys pass
            // through.
            this.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // ignore BACK KEY
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            int dialogWidth = DensityUtils.dp2px(context, this.dialogWidth);
            int dialogHeight = DensityUtils.dp2px(context, this.dialogHeight);
            // The window attributes and the content view's layout parameters both get the same
            // pixel size.
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            layoutParams.width = dialogWidth;
            layoutParams.height = dialogHeight;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    dialogWidth, dialogHeight);
            setContentView(loadingView, params);
        } catch (Exception ignored) {
        }
    }
}
