/*
 * Sends login input to ApiUrls.LOGIN and turns the reply code into one AccountFlowCallback call.
 * onInput posts the input unchanged with HttpHelper.post inside the task given to runInBackground.
 * The reply is handled in the task given to runOnUiThread, where parseResult decodes it and picks
 * the callback.
 */
package com.sollevia.user.account.presenter.login;

import android.content.Context;
import android.text.TextUtils;

import com.sollevia.kxqp.gs.util.ThreadUtils;
import com.sollevia.kxqp.gs.util.HttpHelper;
import com.sollevia.kxqp.gs.util.ResponseCodec;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.util.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultPresenter implements AccountCallbacks.InputCallback {
    protected Context context;
    /**
     * 登录结果回调
     */
    protected AccountCallbacks.AccountFlowCallback view;

    public LoginResultPresenter(Context context, AccountCallbacks.AccountFlowCallback view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {

    }

    @Override
    public void onInput(final String input) {
        // Empty or null input ends in onLogout without any request.
        if (TextUtils.isEmpty(input)) {
            view.onLogout();
            return;
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                String rawResponse = HttpHelper.post(ApiUrls.LOGIN, input);

                //回到主线程
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null reply also ends in onLogout, before parseResult is
                        // reached.
                        if (TextUtils.isEmpty(rawResponse)) {
                            view.onLogout();
                            return;
                        }
                        parseResult(rawResponse);
                    }
                });
            }
        });
    }

    /**
     * Protected so subclasses can change the mapping. Code 1 passes the whole decoded JSON text,
     * not only a data field, to onSuccessWithAccount. Codes 2, 3 and 4 map to onSuccess, onCancel
     * and onError. Anything else, including a missing code read as -1 or text that fails to parse
     * as JSON, ends in onLogout.
     */
    protected void parseResult(String rawResponse) {
        try {
            String response = ResponseCodec.decode(rawResponse);
            JSONObject o = new JSONObject(response);
            int code = o.optInt("code", -1);
            if (code == 1) {
                view.onSuccessWithAccount(response);
            } else if (code == 2) {
                view.onSuccess();
            } else if (code == 3) {
                view.onCancel();
            } else if (code == 4) {
                view.onError();
            } else {
                view.onLogout();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            view.onLogout();
        }
    }
}
