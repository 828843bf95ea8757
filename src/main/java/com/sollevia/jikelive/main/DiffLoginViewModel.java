/*
 * Checks on a background thread whether the stored account has been signed in elsewhere, then
 * reacts to the server's answer. checkDiffLogin loads the account, sends the query only when the
 * account id is positive, and passes the response data to showDiffLoginDialog. That method
 * branches on the returned flag: flag 1 hands the data to the VIP sync helper, flag 2 logs out and
 * shows a dialog whose action opens the login screen, and any other flag does nothing.
 */
package com.sollevia.jikelive.main;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.base.Response2;
import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.binding.R;
import com.sollevia.jikelive.main.data.AccountInfo;
import com.sollevia.jikelive.main.data.DiffLoginBean;
import com.sollevia.jikelive.main.data.request.RequestDiffLogin;
import com.sollevia.jikelive.main.login.LoginHelper;
import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.helper.VipSyncHelper;
import com.sollevia.jikelive.main.net.DialogUtil;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.routing.Routers;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.util.ThreadUtils;

import java.io.IOException;

import retrofit2.Response;

public class DiffLoginViewModel extends BaseViewModel {

  private final MutableLiveData<Response2<String>> message = new MutableLiveData<>();

  public DiffLoginViewModel(Application app) {
    super(app);
  }

  /**
   * 检查账号异地登录的接口
   */
  public void checkDiffLogin(Context context) {
    // The request below uses execute(), which blocks, so the whole check runs off the caller's
    // thread.
    ThreadUtils.runInBackground(new Runnable() {
      @Override
      public void run() {
        AccountInfo account = AccountManager.getInstance().loadAccount();
        try {
          // A rid of zero or below means there is no signed-in account, so no request is sent.
          if (account.rid > 0) {
            // Builds the API with two 30000 ms (30 s) timeout values and runs the call
            // synchronously on this background thread.
            Response<ResponseData<DiffLoginBean>> result = ApiClientFactory.getInstance()
                .createApi(context, 30000L, 30000L, "https://api.service.example")
                .queryDiffLogin(new RequestDiffLogin(account.rid, account.userName)).execute();
            // Non-2xx responses are ignored; an IOException from the network is only printed, so
            // the check fails quietly.
            if (result.isSuccessful()) {
              assert result.body() != null;
              showDiffLoginDialog(context, result.body().data);
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Null data returns at once. This runs on the background thread from checkDiffLogin, which is
   * why the flag 2 branch posts its dialog to the UI thread.
   */
  public void showDiffLoginDialog(Context context, DiffLoginBean diffLoginBean) {
    if (diffLoginBean == null) {
      return;
    }
    if (diffLoginBean.flag == 1) {
      final VipSyncHelper vipSyncHelper = new VipSyncHelper(context);
      vipSyncHelper.syncVipFromLogin(diffLoginBean);
    } else if (diffLoginBean.flag == 2) {
      final LoginHelper accountHelper = new LoginHelper(context);
      accountHelper.logout();
      // The text and the open-login action are prepared before posting, so the UI-thread runnable
      // only has to show the dialog.
      final String text = context.getString(R.string.login_diff_login);
      final Runnable runnable = () -> Routers.ActivityRouter.openLogin(
          context);
      ThreadUtils.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          DialogUtil
              .showDialog(context, text, runnable);
        }
      });
    }
  }

}
