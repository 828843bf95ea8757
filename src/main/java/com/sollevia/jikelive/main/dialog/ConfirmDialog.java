/*
 * Confirmation dialog whose static open methods keep at most one on screen at a time. Both open
 * overloads are synchronized on the class and share a static showing flag, which is set after show
 * and cleared by the dismiss listener. onCreate fills a full-screen layout and replaces the
 * content text only when a message is given. It hides the cancel button and divider when there is
 * no confirm action. Tapping confirm posts the action to the UI thread and dismisses.
 */
package com.sollevia.jikelive.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollevia.binding.R;
import com.sollevia.kxqp.gs.util.ThreadUtils;

/**
 * 确认对话框，同一时间只显示一个
 */

public class ConfirmDialog extends Dialog {

  /**
   * Shared by all instances; volatile so the reset from the dismiss listener is seen by later open
   * calls on any thread.
   */
  private static volatile boolean showing;
  private String message;
  private Runnable confirmAction;


  public ConfirmDialog(Context context, Runnable confirmAction) {
    super(context, R.style.theme_dialog_bg_transparent);
    this.confirmAction = confirmAction;
  }

  public ConfirmDialog(Context context, Runnable confirmAction,
      String message) {
    this(context, confirmAction);
    // A null or empty message leaves the layout's default text in place (see onCreate).
    this.message = message;
  }

  /**
   * A call made while another dialog is showing is dropped, not queued. Creating the dialog with
   * new skips this check.
   */
  public synchronized static void open(Context context, Runnable confirmAction) {
    if (!showing) {
      ConfirmDialog confirmDialog = new ConfirmDialog(context, confirmAction);
      // Every way of closing (cancel, confirm, back press) ends in dismiss, so the flag is reset
      // on all of them.
      confirmDialog.setOnDismissListener(new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          showing = false;
        }
      });
      confirmDialog.show();
      showing = true;
    }
  }


  /**
   * Same guard as the two-argument overload, with the message shown as the content text.
   */
  public synchronized static void open(Context context, Runnable confirmAction, String message) {
    if (!showing) {
      ConfirmDialog confirmDialog = new ConfirmDialog(context, confirmAction, message);
      confirmDialog.setOnDismissListener(new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          showing = false;
        }
      });
      confirmDialog.show();
      showing = true;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_need_confirm);
    setCancelable(true);
    Window window = getWindow();
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.MATCH_PARENT;
      params.gravity = Gravity.CENTER;
      window.setAttributes(params);
    }
    TextView content = findViewById(R.id.content_tv);
    if (!TextUtils.isEmpty(message)) {
      content.setText(message);
    }
    TextView cancel = findViewById(R.id.cancel_tv);
    // With no action there is nothing to choose between, so only confirm remains, and it just
    // dismisses.
    if (confirmAction == null) {
      cancel.setVisibility(View.GONE);
      findViewById(R.id.middle_divider).setVisibility(View.GONE);
    } else {
      cancel.setVisibility(View.VISIBLE);
      findViewById(R.id.middle_divider).setVisibility(View.VISIBLE);
      cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
        }
      });
    }
    TextView confirm = findViewById(R.id.confirm_tv);
    confirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (confirmAction != null) {
          // The action is posted to the UI thread before dismiss is called.
          ThreadUtils.runOnUiThread(confirmAction);
        }
        dismiss();
      }
    });
  }
}
