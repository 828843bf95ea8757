/*
 * Builds and shows a centred two-button dialog with the given title. The left button only
 * dismisses; the right button dismisses and then runs the callback. create returns null when the
 * Activity is finishing, and show then does nothing.
 */
package com.sollevia.user.account.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtenor.lib.account.R;

public class AccountDialog {

    /**
     * context must be an Activity, because create casts it.
     */
    public static void show(final Context context, String title, final Runnable runnable) {
        final Dialog dialog = create(context, title, runnable);
        if (dialog != null) {
            dialog.show();
        }
    }

    private static Dialog create(final Context context, String text, final Runnable runnable) {
        //加载ContentView
        View contentView = LayoutInflater.from(context).
                inflate(R.layout.account_dialog_custom, null);
        //初始化Dialog
        final Dialog dialog = new Dialog(context, R.style.account_custom_dialog_theme);
        // A non-Activity context throws ClassCastException here. Because isFinishing is checked
        // before the dialog is set up, no dialog is shown for an Activity that is closing.
        boolean finishing = ((Activity) context).isFinishing();
        //如果当前Activity已经退出，此处不调用show不会抛出异常
        if (finishing)
            return null;
        dialog.setContentView(contentView);
        //设置dialog参数
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.account_dialog_bg_color);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The window is full width and as tall as its content, centred on screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        //设置标题
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        tvTitle.setText(text);
        //绑定点击事件
        TextView tvLeft = contentView.findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView tvRight = contentView.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs. A null runnable throws here,
                // after the dismissal.
                dialog.dismiss();
                runnable.run();
            }
        });
        return dialog;
    }
}
