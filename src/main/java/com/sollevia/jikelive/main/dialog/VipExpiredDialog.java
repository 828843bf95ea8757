/*
 * Full-screen notice that the VIP has expired, with agree and disagree buttons. Both dismiss it;
 * only agree then posts the optional action to the UI thread. open constructs and shows it.
 */
package com.sollevia.jikelive.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollevia.binding.R;
import com.sollevia.kxqp.gs.util.ThreadUtils;

public class VipExpiredDialog extends Dialog {

  private TextView agreeView;

  private TextView disagreeView;
  private Runnable action;

  public VipExpiredDialog(Context context, Runnable action) {
    super(context, R.style.theme_dialog_bg_transparent);

    this.action = action;
  }

  private void onDisagreeClick(View view) {
    dismiss();
  }

  /**
   * Dismisses first and then posts the action, so the action runs after the dialog has started
   * closing.
   */
  private void onAgreeClick(View view) {
    dismiss();
    if (action != null) {
      ThreadUtils.runOnUiThread(action);
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_vip_expired);
    // Cancelling with the back key acts like disagree: it dismisses without running the action.
    setCancelable(true);
    Window window = getWindow();
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.MATCH_PARENT;
      params.gravity = Gravity.CENTER;
      window.setAttributes(params);
    }
    agreeView = findViewById(R.id.agree_tv);
    agreeView.setOnClickListener(this::onAgreeClick);

    disagreeView = findViewById(R.id.disagree_tv);
    disagreeView.setOnClickListener(this::onDisagreeClick);
  }

  public static void open(Context context, Runnable action) {
    VipExpiredDialog dialog = new VipExpiredDialog(context, action);
    dialog.show();
  }
}
