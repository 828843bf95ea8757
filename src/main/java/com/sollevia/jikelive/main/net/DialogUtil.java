/*
 * Builds and shows a themed two-button confirmation dialog from account_dialog_custom, with the
 * message in tv_title. Each showDialog overload calls its matching createDialog and shows the
 * result only when it is not null, which is the case when the Activity is finishing. The
 * one-callback form fills the width and runs its callback only from the right button. The
 * two-callback form narrows to two thirds of the screen in landscape and runs an optional callback
 * for each button.
 */
package com.sollevia.jikelive.main.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollevia.binding.R;

public class DialogUtil {
    public static void showDialog(Context context, String mess, Runnable callback ) {
        Dialog dialog = createDialog(context, mess,callback);
        if (dialog != null) {
            dialog.show();
        }
    }


    public static void showDialog(Context context, String mess, Runnable leftCallback ,Runnable rightCallback) {
        Dialog dialog = createDialog(context, mess,leftCallback,rightCallback);
        if (dialog != null) {
            dialog.show();
        }
    }

    private static Dialog createDialog(Context context,String mess, final Runnable callback) {
        final View view = LayoutInflater.from(context).inflate(R.layout.account_dialog_custom, null);
        final Dialog dialog = new Dialog(context,R.style.account_custom_dialog_theme);
        // The context must be an Activity or this cast throws. The check comes after the view and
        // dialog are built, so those are simply dropped when the Activity is finishing.
        if(((Activity)context).isFinishing()){
            return null;
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.account_dialog_bg_color);
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the dialog is full width, its height fits
        // the content, and it is centred.
        lp.width = -1;
        lp.height = -2;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        ((TextView)view.findViewById(R.id.tv_title)).setText(mess);
        ((TextView)view.findViewById(R.id.tv_left)).setOnClickListener(v->{
            // The left button only closes the dialog; no callback runs.
            dialog.dismiss();
        });
        ((TextView)view.findViewById(R.id.tv_right)).setOnClickListener(v->{
            dialog.dismiss();
            // The callback runs without a null check, so this overload needs a non-null callback;
            // the dialog is dismissed before it runs.
            callback.run();
        });
        return dialog;
    }


    private static Dialog createDialog(Context context, String mess, final Runnable leftCallback, final Runnable rightCallback) {
        final View view = LayoutInflater.from(context).inflate(R.layout.account_dialog_custom, null);
        final Dialog dialog = new Dialog(context,R.style.account_custom_dialog_theme);
        if(((Activity)context).isFinishing()){
            return null;
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.account_dialog_bg_color);
        WindowManager.LayoutParams lp = window.getAttributes();
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // In landscape the dialog takes two thirds of the screen width. For example, a screen
            // 1920 px wide gives 2*1920/3 = 1280 px; multiplying first keeps the integer division
            // from losing more.
            lp.width = 2*displayMetrics.widthPixels/3;
        }else{
            lp.width = -1;
        }
        lp.height = -2;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        ((TextView)view.findViewById(R.id.tv_title)).setText(mess);

        ((TextView)view.findViewById(R.id.tv_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Either callback may be null; the button then just closes the dialog.
                if (leftCallback != null) {
                    leftCallback.run();
                }
            }
        });

        ((TextView)view.findViewById(R.id.tv_right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (rightCallback != null) {
                    rightCallback.run();
                }
            }
        });
        return dialog;
    }
}
