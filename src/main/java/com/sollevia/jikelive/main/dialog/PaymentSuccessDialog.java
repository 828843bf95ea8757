package com.sollevia.jikelive.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevia.binding.R;

public class PaymentSuccessDialog extends Dialog {

  public interface DismissListener {

    void onDismissed();
  }

  private TextView knowButton;
  private ImageView closeIcon;

  public PaymentSuccessDialog(Context context) {
    super(context, R.style.theme_dialog_bg_transparent);
  }

  public static void open(Context context, DismissListener listener) {
    PaymentSuccessDialog dialog = new PaymentSuccessDialog(context);
    dialog.setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        // A null listener is allowed; dismissal then has no further effect.
        if (listener != null) {
          listener.onDismissed();
        }
      }
    });
    dialog.show();
  }

  private void onCloseClick(View view) {
    dismiss();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_payment_success);
    // Cancelling with the back key also goes through dismiss, so the listener hears about it too.
    setCancelable(true);
    Window window = getWindow();
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.MATCH_PARENT;
      params.gravity = Gravity.CENTER;
      window.setAttributes(params);
    }
    knowButton = findViewById(R.id.i_know_tv);
    closeIcon = findViewById(R.id.bottom_close_ic);
    knowButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    // The close icon acts the same as the button; both end in dismiss.
    closeIcon.setOnClickListener(this::onCloseClick);
  }
}
