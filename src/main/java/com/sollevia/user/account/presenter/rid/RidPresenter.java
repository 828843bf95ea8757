/*
 * Posts the text from onCodeSent to ApiUrls.REGISTER and reports the outcome through
 * OptionCallback. The request runs in the task given to runInBackground; the reply is decoded and
 * parsed in the task given to runOnUiThread. Empty input, an empty reply or any exception ends in
 * onConfirm. Code 1 ends in onSelected, and every other code, including -1 for a missing one, ends
 * in onReset.
 */
package com.sollevia.user.account.presenter.rid;

import android.content.Context;
import android.text.TextUtils;

import com.sollevia.kxqp.gs.util.ThreadUtils;
import com.sollevia.kxqp.gs.util.HttpHelper;
import com.sollevia.kxqp.gs.util.ResponseCodec;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.util.ApiUrls;

import org.json.JSONObject;

public class RidPresenter implements AccountCallbacks.CodeCallback {
    private Context context;
    private AccountCallbacks.OptionCallback view;

    public RidPresenter(Context context, AccountCallbacks.OptionCallback view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {
    }

    @Override
    public void onCodeSent(String rawText) {
        if (TextUtils.isEmpty(rawText)) {
            view.onConfirm();
            return;
        }

        final String code = rawText;
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                String rawResponse = HttpHelper.post(ApiUrls.REGISTER, code);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (TextUtils.isEmpty(rawResponse)) {
                                view.onConfirm();
                                return;
                            }

                            String response = ResponseCodec.decode(rawResponse);
                            JSONObject jsonObject = new JSONObject(response);
                            int codeType = jsonObject.optInt("code", -1);
                            if (codeType == 1) {
                                // data is read as a string and parsed again. If data is a nested
                                // object, optString yields its JSON text, which parses back. A
                                // missing data gives "", which JSONObject rejects, so the catch
                                // calls onConfirm.
                                String dataString = jsonObject.optString("data");
                                JSONObject dataJson = new JSONObject(dataString);
                                // A data object without rid gives 0, so onSelected(0) is called.
                                int rid = dataJson.optInt("rid");
                                view.onSelected(rid);
                            } else {
                                view.onReset();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            view.onConfirm();
                        }
                    }
                });

            }
        });
    }
}
