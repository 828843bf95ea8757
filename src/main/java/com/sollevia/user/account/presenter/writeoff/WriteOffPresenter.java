/*
 * Sends the text from onTextChanged to ApiUrls.CANCEL_ACCOUNT and reports the result through
 * StepCallback. The request runs in the task given to runInBackground, and the reply is handled in
 * the task given to runOnUiThread. There, code 0 ends in onDismiss and any other code is passed to
 * onStepChanged. The decoded reply and any non-zero code are logged through AccountConfig.log.
 */
package com.sollevia.user.account.presenter.writeoff;

import android.text.TextUtils;

import com.sollevia.kxqp.gs.util.ThreadUtils;
import com.sollevia.kxqp.gs.util.HttpHelper;
import com.sollevia.kxqp.gs.util.ResponseCodec;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.util.AccountConfig;
import com.sollevia.user.account.util.ApiUrls;

import org.json.JSONObject;

public class WriteOffPresenter implements AccountCallbacks.TextInputCallback {
    private AccountCallbacks.StepCallback view;

    public WriteOffPresenter(AccountCallbacks.StepCallback view) {
        this.view = view;
    }

    @Override
    public void init() {

    }

    @Override
    public void onTextChanged(final String text) {
        // Empty or null text reports step 0 without a request.
        if (TextUtils.isEmpty(text)) {
            view.onStepChanged(0);
            return;
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                String rawResponse = HttpHelper.post(ApiUrls.CANCEL_ACCOUNT, text);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(rawResponse)) {
                            try {
                                String response = ResponseCodec.decode(rawResponse);
                                AccountConfig.log("PresenterWriteOff", "run: rawResponse = " + response);
                                // optInt without a fallback gives 0 for a missing code, so such a
                                // reply also reaches onDismiss. A reply with code 7 calls
                                // onStepChanged(7).
                                int code = new JSONObject(response).optInt("code");
                                if (code == 0) {
                                    view.onDismiss();
                                } else {
                                    AccountConfig.log("PresenterWriteOff", "run: error code = " + code);
                                    view.onStepChanged(code);
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached only for an empty reply or an exception while decoding or
                        // parsing, since the parsed path returns. Both report 0, the same as empty
                        // text.
                        view.onStepChanged(0);
                    }
                });
            }
        });
    }
}
