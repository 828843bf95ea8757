/*
 * Shows identifiers for the device and account: device id, account rid, uqid and cqid, in
 * read-only text views. The private constructor makes open the only way to create it.
 */
package com.sollevia.jikelive.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtenor.kxqp.deviceinfo.DeviceInfo;
import com.sollevia.binding.R;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.user.account.util.UserInfoStore;

/**
 * 显示设备与账号的标识信息
 */

public class UserInfoDialog extends Dialog {


  private UserInfoDialog(Context context) {
    super(context, R.style.theme_dialog_bg_transparent);
  }

  public static void open(Context context) {
      UserInfoDialog confirmDialog = new UserInfoDialog(context);
      // Non-cancelable, so back presses and outside taps are ignored and the confirm button is the
      // only way to close it.
      confirmDialog.setCancelable(false);
      confirmDialog.show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_user_info);
    TextView tv_uuid = findViewById(R.id.tv_uuid);
    TextView tv_rid = findViewById(R.id.tv_rid);
    TextView tv_uqid = findViewById(R.id.tv_uqid);
    TextView tv_cqid = findViewById(R.id.tv_cqid);
    TextView tv_confirm = findViewById(R.id.tv_confirm);
    tv_uuid.setText(DeviceInfo.getDeviceIdentifier(getContext()));
    // rid is turned into a String because setText with an int would look it up as a resource id.
    tv_rid.setText(String.valueOf(AccountManager.getInstance().loadAccount().rid));
    tv_uqid.setText(UserInfoStore.getUqid(getContext()));
    tv_cqid.setText(UserInfoStore.getCqid(getContext()));
    tv_confirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }
}
