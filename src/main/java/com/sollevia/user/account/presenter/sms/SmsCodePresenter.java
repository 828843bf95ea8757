/*
 * Requests a code for a phone number by posting it to ApiUrls.CHANGE_PASSWORD, and reports one of
 * three outcomes through ActionCallback. The request runs in the task given to runInBackground.
 * The reply is handled in the task given to runOnUiThread, where it is decoded, parsed as JSON and
 * checked for code 1.
 */
package com.sollevia.user.account.presenter.sms;

import android.content.Context;
import android.text.TextUtils;

import com.sollevia.kxqp.gs.util.ThreadUtils;
import com.sollevia.kxqp.gs.util.HttpHelper;
import com.sollevia.kxqp.gs.util.ResponseCodec;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.util.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodePresenter implements AccountCallbacks.ViewCallback {
    private Context context;
    private AccountCallbacks.ActionCallback view;

    public SmsCodePresenter(Context context, AccountCallbacks.ActionCallback view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {

    }

    public void requestCode(final String phone) {
        // Empty or null phone ends in onRetry with no request.
        if (TextUtils.isEmpty(phone)) {
            view.onRetry();
            return;
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                String rawResponse = HttpHelper.post(ApiUrls.CHANGE_PASSWORD, phone);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both parsed branches return, so the onRetry at the bottom is reached
                        // only for an empty reply or a JSONException.
                        if (!TextUtils.isEmpty(rawResponse)) {
                            try {
                                String response = ResponseCodec.decode(rawResponse);
                                JSONObject jsonObject = new JSONObject(response);
                                // A missing or non-numeric code reads as -1 and goes to onClose,
                                // not onRetry.
                                int code = jsonObject.optInt("code", -1);
                                if (code == 1) {
                                    view.onShow();
                                    return;
                                }
                                view.onClose();
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        view.onRetry();
                    }
                });
            }
        });
    }
}
