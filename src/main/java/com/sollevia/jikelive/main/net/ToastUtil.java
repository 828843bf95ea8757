/*
 * Shows a toast whose text comes from a string resource, laid out with the jike_custom_toast view
 * and centred on screen, and built inside ThreadUtils.runOnMainThread.
 */
package com.sollevia.jikelive.main.net;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sollevia.binding.R;
import com.sollevia.kxqp.gs.util.ThreadUtils;

public class ToastUtil {

    /**
     * duration is passed straight to Toast.setDuration, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG; a null context makes the call do nothing.
     */
    public static void showToast(Context context, int messageResId, int duration) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    Toast toast = new Toast(context);
                    toast.setDuration(duration);
                    View contentView = LayoutInflater.from(context).inflate(R.layout.jike_custom_toast, null);
                    TextView contentTv = contentView.findViewById(R.id.content_tv);
                    contentTv.setText(messageResId);
                    toast.setView(contentView);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

}
