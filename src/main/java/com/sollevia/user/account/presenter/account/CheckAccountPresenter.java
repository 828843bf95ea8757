/*
 * Checks an account with the server and maps the reply onto the view's lifecycle callbacks.
 * checkAccount encrypts the account with CryptoUtil.encrypt. It posts the result with
 * HttpHelper.postEncrypted to ApiUrls.LOGIN inside the task given to runInBackground. The reply is
 * handled in the task given to runOnUiThread, where it is decoded, parsed as JSON and switched on
 * its code. An empty reply, an unlisted code or an exception while decoding or parsing ends in
 * onUnload.
 */
package com.sollevia.user.account.presenter.account;

import android.content.Context;
import android.text.TextUtils;

import com.sollevia.kxqp.gs.util.ThreadUtils;
import com.sollevia.kxqp.gs.util.CryptoUtil;
import com.sollevia.kxqp.gs.util.HttpHelper;
import com.sollevia.kxqp.gs.util.ResponseCodec;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.util.ApiUrls;

import org.json.JSONObject;

public class CheckAccountPresenter implements AccountCallbacks.EventCallback {
    private Context context;
    private AccountCallbacks.LifecycleCallback view;

    public CheckAccountPresenter(Context context,
                                 AccountCallbacks.LifecycleCallback view) {
        this.context = context;
        this.view = view;
    }


    @Override
    public void init() {

    }

    public void checkAccount(final String account) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                //请求
                String params = CryptoUtil.encrypt(account);
                String response = HttpHelper.postEncrypted(ApiUrls.LOGIN, params);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //处理结果
                        if (TextUtils.isEmpty(response)) {
                            // TextUtils.isEmpty also covers a null reply, so neither reaches
                            // ResponseCodec.
                            view.onUnload();
                            return;
                        }
                        try {
                            String content = ResponseCodec.decode(response);
                            JSONObject o = new JSONObject(content);
                            // A missing or non-numeric code reads as -1 and falls to the default
                            // onUnload branch.
                            int code = o.optInt("code", -1);
                            switch (code) {
                                case 3:
                                    JSONObject data = o.optJSONObject("data");
                                    // A reply of {"code":3,"data":{"issetPwd":0}} calls
                                    // onAccountRegistered. An issetPwd of 1, a missing issetPwd or
                                    // a missing data object all call onReady.
                                    if (data != null && data.optInt("issetPwd", -1) == 0) {
                                        //无密码
                                        view.onAccountRegistered();
                                    } else {
                                        view.onReady();
                                    }
                                    break;
                                // Codes 5 and 6 read no data field and call onAttach2 and onLoad
                                // respectively.
                                case 5:
                                    view.onAttach2();
                                    break;
                                case 6:
                                    view.onLoad();
                                    break;
                                default:
                                    view.onUnload();
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.onUnload();
                        }
                    }
                });
            }
        });
    }
}
