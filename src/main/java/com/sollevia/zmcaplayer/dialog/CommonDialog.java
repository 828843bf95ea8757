/*
 * Shows a configurable confirmation dialog with either a confirm/cancel pair or a single OK
 * button. A Builder starts from default texts read from string resources and both auto-dismiss
 * flags on. applyBuilder copies its settings into the dialog, and display does create, apply and
 * show in one call. onCreate reads those fields once to size the window, fill the texts and pick
 * the visible button layout. Clicks run the stored action and then dismiss according to the
 * matching flag.
 */
package com.sollevia.zmcaplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtenor.client.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
    
    private TextView confirmView;

    private TextView cancelView;

    private ViewGroup confirmLayout;

    private ViewGroup okLayout;

    private TextView okView;

    private Runnable confirmAction;

    private Runnable cancelAction;

    private String confirmText;

    private String cancelText;

    private boolean dismissOnConfirm;// 当用户确定操作后，对话框自动消失

    private boolean dismissOnCancel;// 当用户取消操作后，对话框自动消失

    private TextView contentView;

    private String message;

    private String title;

    private TextView titleView;

    /**
     * 0 shows the confirm/cancel layout; any other value shows only the OK layout.
     */
    private int buttonMode;

    public CommonDialog(Context context) {
        this(context, R.style.client_theme_dialog_bg_transparent);
    }

    /**
     * The public constructor always uses the transparent dialog theme through this one.
     */
    private CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 按 builder 的配置创建并显示对话框
     */
    public static void display(Context context, CommonDialog.Builder builder) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.applyBuilder(builder);
        dialog.show();
    }

    /**
     * A null builder leaves every field unchanged. Settings must be applied before the first show,
     * because onCreate copies them into the views only once.
     */
    public void applyBuilder(CommonDialog.Builder builder) {
        if (null != builder) {
            confirmAction = builder.confirmAction;
            cancelAction = builder.cancelAction;
            confirmText = builder.confirmText;
            cancelText = builder.cancelText;
            dismissOnConfirm = builder.dismissOnConfirm;
            dismissOnCancel = builder.dismissOnCancel;
            title = builder.title;
            message = builder.message;
            buttonMode = builder.buttonMode;
        }
    }

    /**
     * The action runs before dismiss, so it sees the dialog still showing. The OK button reuses
     * confirmAction and dismissOnConfirm rather than having its own.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == cancelView.getId()) {
            if (null != cancelAction) {
                cancelAction.run();
            }

            if (dismissOnCancel) {
                dismiss();
            }

        } else if (v.getId() == confirmView.getId()) {
            if (null != confirmAction) {
                confirmAction.run();
            }

            if (dismissOnConfirm) {
                dismiss();
            }
        } else if (v.getId() == okView.getId()) {
                if (null != confirmAction) {
                    confirmAction.run();
     }

            if (dismissOnConfirm) {
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_network);
        Window window = getWindow();
        if (null != window) {
            // A ColorDrawable with no color is transparent, replacing the theme's window
            // background.
            window.setBackgroundDrawable(new ColorDrawable());
            WindowManager.LayoutParams attributes = window.getAttributes();
            boolean isLandscape = getContext().getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE;// 用户当前处于横屏状态
            // In landscape the dialog takes two thirds of the screen width, for example 1280 of
            // 1920 pixels; in portrait it spans the full width.
            attributes.width = isLandscape ? getContext().getResources().getDisplayMetrics()
                    .widthPixels * 2 / 3 : ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }

        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        confirmLayout = (ViewGroup) findViewById(R.id.layout_confirm);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        okLayout = (ViewGroup) findViewById(R.id.layout_ok);
        okView = (TextView) findViewById(R.id.tv_ok);

        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        okView.setOnClickListener(this);
        titleView.setText(title);
        contentView.setText(message);
        confirmView.setText(confirmText);
        cancelView.setText(cancelText);
        // The single OK button shows the confirm text, so setConfirmText labels both layouts.
        okView.setText(confirmText);
        if (buttonMode == 0) {
            confirmLayout.setVisibility(View.VISIBLE);
            okLayout.setVisibility(View.GONE);
        } else {
            confirmLayout.setVisibility(View.GONE);
            okLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
    }


    /**
     * Holds the settings copied by applyBuilder. Its fields are package-private; setters exist
     * only for button mode, confirm action, confirm text and message, so cancel action, cancel
     * text, title and dismiss flags keep their constructor values unless set directly.
     */
    public static class Builder {

        Runnable confirmAction = null;

        Runnable cancelAction = null;

        String confirmText;

        String cancelText;

        boolean dismissOnConfirm;// 当用户确定操作后，对话框自动消失

        boolean dismissOnCancel;// 当用户取消操作后，对话框自动消失

        String title;

        String message;

        /**
         * 按钮类型
         */
        int buttonMode;


        /**
         * Defaults come from string resources: confirm and cancel labels, a title and a default
         * network error message, with both dismiss flags on and the two-button mode.
         */
        public Builder(Context context) {
            confirmText = context.getString(R.string.client_dialog_confirm);
            cancelText = context.getString(R.string.client_dialog_cancel);
            dismissOnConfirm = true;
            dismissOnCancel = true;
            title = context.getString(R.string.client_dialog_title);
            message = context.getString(R.string.client_dialog_network_error_default);
            buttonMode = 0;
        }

        public Builder setButtonMode(int buttonMode) {
            this.buttonMode = buttonMode;
            return this;
        }

        public Builder setConfirmAction(Runnable action) {
            this.confirmAction = action;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
    }
}
