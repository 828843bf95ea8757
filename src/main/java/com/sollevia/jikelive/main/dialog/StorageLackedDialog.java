/*
 * Full-screen warning about insufficient storage, with wording that depends on whether the VIP is
 * active. Each of the agree and disagree buttons dismisses the dialog and posts its optional
 * action to the UI thread. Disagree posts before dismissing, while agree dismisses first. open
 * only constructs and shows it.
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
import com.sollevia.jikelive.main.repository.VipRepository;
import com.sollevia.kxqp.gs.util.ThreadUtils;

public class StorageLackedDialog extends Dialog {

  private TextView descView;
  private TextView agreeView;
  private TextView disagreeView;

  private Runnable agreeAction;
  private Runnable disagreeAction;
  public StorageLackedDialog(Context context, Runnable agreeAction, Runnable disagreeAction) {
    super(context, R.style.theme_dialog_bg_transparent);
    this.agreeAction = agreeAction;
    this.disagreeAction = disagreeAction;
  }

  /**
   * A null action just dismisses.
   */
  private void onDisagreeClick(View view) {
    if (disagreeAction != null) {
      ThreadUtils.runOnUiThread(disagreeAction);
    }
    dismiss();
  }

  private void onAgreeClick(View view) {
    dismiss();
    if (agreeAction != null) {
      ThreadUtils.runOnUiThread(agreeAction);
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_storage_lacked);
    // Cancelling with the back key dismisses without running either action.
    setCancelable(true);
    Window window = getWindow();
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.MATCH_PARENT;
      params.gravity = Gravity.CENTER;
      window.setAttributes(params);
    }
    descView = findViewById(R.id.desc_tv);
    // The VIP state is read once when the dialog is created; the text is not refreshed if it
    // changes while shown.
    final boolean isSenierVip = VipRepository.getInstance().isVipActive();
    agreeView = findViewById(R.id.agree_tv);
    agreeView.setOnClickListener(this::onAgreeClick);

    disagreeView = findViewById(R.id.disagree_tv);
    disagreeView.setOnClickListener(this::onDisagreeClick);
    // With an active VIP, the senior text is shown and the disagree button reads "later".
    // Otherwise the normal text is shown and the same button shows the update-VIP label, while
    // still running disagreeAction.
    if (isSenierVip) {
      descView.setText(R.string.senior_vip_storage_lacked);
      disagreeView.setText(R.string.later);

    } else {
      descView.setText(R.string.normal_vip_storage_lacked);
      disagreeView.setText(R.string.update_vip);

    }

  }

  public static void open(Context context, Runnable agreeAction, Runnable disagreeAction) {
    StorageLackedDialog dialog = new StorageLackedDialog(context, agreeAction, disagreeAction);
    dialog.show();
  }
}
