/*
 * Same request-and-reply flow as SmsCodePresenter. The phone is posted to ApiUrls.CHANGE_PASSWORD
 * inside the task given to runInBackground, and the reply is handled in the task given to
 * runOnUiThread. The one difference is that reply code 5 also calls onHide.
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

public class SmsCodeRetryPresenter implements AccountCallbacks.ViewCallback {
    private Context context;
    private AccountCallbacks.ActionCallback view;

    public SmsCodeRetryPresenter(Context context, AccountCallbacks.ActionCallback view) {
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
                        // Every parsed code returns inside the try, so the final onRetry covers
                        // only an empty reply or a JSONException.
                        if (!TextUtils.isEmpty(rawResponse)) {
                            try {
                                String response = ResponseCodec.decode(rawResponse);
                                JSONObject jsonObject = new JSONObject(response);
                                // A missing code reads as -1 and ends in onClose alone.
                                int code = jsonObject.optInt("code", -1);
                                if (code == 1) {
                                    view.onShow();
                                    return;
                                }
                                // Code 5 calls onHide and then still onClose, so the view gets two
                                // callbacks; code 2, for instance, gets onClose alone.
                                if (code == 5) {
                                    view.onHide();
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
