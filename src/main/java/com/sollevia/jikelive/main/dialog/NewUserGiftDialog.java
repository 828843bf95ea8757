package com.sollevia.jikelive.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollevia.binding.R;
import com.sollevia.jikelive.main.holder.RankingInfo;
import com.sollevia.jikelive.main.statistics.EventTracker;

public class NewUserGiftDialog extends Dialog {

  private TextView knowButton;
  private TextView descView;

  public NewUserGiftDialog(Context context) {
    super(context, R.style.theme_dialog_bg_transparent);
  }

  public static void open(Context context) {
    NewUserGiftDialog dialog = new NewUserGiftDialog(context);
    // The event is posted on every dismiss path, including a tap outside and the back key.
    dialog.setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RankingInfo());

      }
    });
    dialog.show();

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_trail_get);
    setCancelable(true);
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
    // The description is built by inserting threeDays into the format, and indexOf then finds
    // where it landed so the spans cover exactly that text; for example, "Get %s now" with "3
    // days" gives index 4 and a span of 4..10. The format must contain the placeholder, or indexOf
    // returns -1.
    String threeDays = getContext().getString(R.string.three_days_free);
    String descFormat = getContext().getString(R.string.new_user_gift_desc);
    String desc = String.format(descFormat, threeDays);
    SpannableStringBuilder spannableString =  new SpannableStringBuilder(desc);
    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.tab_color_checked));
    int threeDayIndex = desc.indexOf(threeDays);
    // The true flag makes 16 a dp value, so it scales with screen density.
    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
    // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span from picking up the
    // style.
    spannableString.setSpan(absoluteSizeSpan, threeDayIndex, threeDayIndex + threeDays.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(foregroundColorSpan, threeDayIndex, threeDayIndex + threeDays.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    descView.setText(spannableString);

    knowButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        EventTracker.trackVip3DaysConfirm();

      }
    });
  }
}
