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

public class WillExpireDialog extends Dialog {

  private TextView knowButton;
  private TextView descView;
  private String message;
  private Runnable action;
  public WillExpireDialog(Context context, String expireTime, Runnable action) {
    super(context, R.style.theme_dialog_bg_transparent);
    // expireTime is inserted into the format as given, so the caller decides how it reads; for
    // example, "Expires %s" with "tomorrow" gives "Expires tomorrow".
    message = String.format(context.getString(R.string.will_expired_format), expireTime);
    this.action = action;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_trail_get);
    setCancelable(true);
    // A tap outside or the back key closes the dialog without running the action.
    setCanceledOnTouchOutside(true);
    Window window = getWindow();
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = WindowManager.LayoutParams.WRAP_CONTENT;
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      params.gravity = Gravity.CENTER;
      window.setAttributes(params);
    }
    knowButton = findViewById(R.id.i_know_tv);
    descView = findViewById(R.id.desc_tv);
    descView.setText(message);

    knowButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (action != null) {
          dismiss();
          ThreadUtils.runOnUiThread(action);
        }
      }
    });
  }

  public static void open(Context context, String expireTime, Runnable action) {
    WillExpireDialog dialog = new WillExpireDialog(context, expireTime, action);
    dialog.show();
  }
}
